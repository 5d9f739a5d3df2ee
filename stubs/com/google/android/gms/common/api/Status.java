// Stand-in for Google Play Services' com.google.android.gms.common.api.Status:
// the status code and message of a result, as the place picker's result intent carries it.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Parcelable {

	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only code and message are parcelled; the real Status also parcels its resolution intent.
		dest.writeInt(statusCode);
		dest.writeString(statusMessage);
	}

	public static final Creator<Status> CREATOR = new Creator<Status>() {
		@Override
		public Status createFromParcel(Parcel source) {
			return new Status(source.readInt(), source.readString());
		}

		@Override
		public Status[] newArray(int size) {
			return new Status[size];
		}
	};
}
