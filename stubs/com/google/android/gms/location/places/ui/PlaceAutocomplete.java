// Stand-in for Google Play Services' com.google.android.gms.location.places.ui.PlaceAutocomplete:
// IntentBuilder builds the intent that asks Google Play services for its place picker (no picker is
// rebuilt here: without Google Play services build() throws, as the library does); getPlace and
// getStatus read back what the picker's result intent carries.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

	/** The picker covers the whole screen. */
	public static final int MODE_FULLSCREEN = 1;
	/** The result code of the picker when it failed; getStatus tells why. */
	public static final int RESULT_ERROR = 2;

	/** The action of the intent that starts the picker of Google Play services. */
	public static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
	/** The extras of the picker's intents. */
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_TYPE_FILTER = "type_filter";
	public static final String EXTRA_PLACE = "place";
	public static final String EXTRA_STATUS = "status";

	/**
	 * @return the place the picker's result intent carries (a PlaceEntity), or null
	 */
	public static Place getPlace(Context context, Intent intent) {
		return intent == null ? null : (Place) intent.getParcelableExtra(EXTRA_PLACE);
	}

	/**
	 * @return the status the picker's result intent carries, or null
	 */
	public static Status getStatus(Context context, Intent intent) {
		return intent == null ? null : (Status) intent.getParcelableExtra(EXTRA_STATUS);
	}

	public static class IntentBuilder {

		private final Intent intent;

		public IntentBuilder(int mode) {
			intent = new Intent(ACTION_AUTOCOMPLETE);
			intent.setPackage(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
			intent.putExtra(EXTRA_MODE, mode);
		}

		public IntentBuilder setFilter(AutocompleteFilter filter) {
			if (filter != null) {
				intent.putExtra(EXTRA_TYPE_FILTER, filter.getTypeFilter());
			}
			return this;
		}

		/**
		 * @return the intent to start for a result, which then carries the chosen place
		 * @throws GooglePlayServicesNotAvailableException when Google Play services are missing or disabled
		 */
		public Intent build(Activity activity)
				throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
			int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
			if (result != ConnectionResult.SUCCESS) {
				throw new GooglePlayServicesNotAvailableException(result);
			}
			return new Intent(intent);
		}
	}
}
