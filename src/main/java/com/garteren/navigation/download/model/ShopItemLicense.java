package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopItemLicense implements Parcelable {

	private int id;
	private int amount;
	private int amountInUse;
	private Integer duration;
	private boolean isRegistered;
	private String token;
	private Integer creationDate;

	public ShopItemLicense(int licenseId) {
		this.id = licenseId;
		this.isRegistered = false;
	}

	/**
	 * @param licenseId
	 * @param amount
	 * @param duration
	 */
	public ShopItemLicense(int licenseId, int amount, Integer duration) {
		this.id = licenseId;
		this.isRegistered = false;
		this.amount = amount;
		this.duration = duration;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the amount
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Returns the number of used installations.
	 * 
	 * @return the amountInUse
	 */
	public int getAmountInUse() {
		return amountInUse;
	}

	/**
	 * Sets the number of used installations.
	 * 
	 * @param amountInUse
	 *            the amountInUse to set
	 */
	public void setAmountInUse(int amountInUse) {
		this.amountInUse = amountInUse;
	}

	/**
	 * @return the isRegistered
	 */
	public boolean isRegistered() {
		return isRegistered;
	}

	/**
	 * @param registered
	 *            the isRegistered to set
	 */
	public void setRegistered(boolean registered) {
		this.isRegistered = registered;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 */
	private void setToken(String token) {
		this.token = token;
	}

	/**
	 * Creates a new ShopItemLicense object with the data of the JSON object.
	 * 
	 * @param license
	 *            the {@link JSONObject} with all required data
	 * @return a new ShopItemLicense
	 * @throws JSONException
	 *             if an error occurs during the JSONObject transformation
	 */
	public static ShopItemLicense fromJSON(JSONObject license) throws JSONException {
		ShopItemLicense shopItemLicense = new ShopItemLicense(license.getInt("id"));
		shopItemLicense.setAmount(license.getInt("amount"));
		shopItemLicense.setAmountInUse(license.getInt("amountInUse"));
		int duration = license.optInt("duration", -1);
		shopItemLicense.setRegistered(license.optBoolean("isRegistered", false));
		shopItemLicense.setDuration(duration == -1 ? null : duration);
		if (license.has("token")) {
			shopItemLicense.setToken(license.getString("token"));
		}
		shopItemLicense.setCreationDate(license.optInt("creationDate", -1));
		return shopItemLicense;
	}

	/**
	 * @return the duration
	 */
	public Integer getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	private static ShopItemLicense fromParcel(Parcel in) {
		int id = in.readInt();
		int amount = in.readInt();
		int amountInUse = in.readInt();
		int duration = in.readInt();
		boolean isRegistered = in.readByte() != 0;
		int creationDate = in.readInt();
		ShopItemLicense shopItemLicense = new ShopItemLicense(id);
		shopItemLicense.setAmount(amount);
		shopItemLicense.setAmountInUse(amountInUse);
		shopItemLicense.setDuration(duration == -1 ? null : duration);
		shopItemLicense.setRegistered(isRegistered);
		shopItemLicense.setCreationDate(creationDate);
		return shopItemLicense;
	}

	public static final Creator<ShopItemLicense> CREATOR = new Creator<ShopItemLicense>() {

		@Override
		public ShopItemLicense createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public ShopItemLicense[] newArray(int size) {
			return new ShopItemLicense[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeInt(getAmount());
		dest.writeInt(getAmountInUse());
		dest.writeInt(getDuration() == null ? -1 : (int) getDuration());
		dest.writeByte((byte) (isRegistered ? 1 : 0));
		dest.writeInt(getCreationDate() == null ? -1 : (int) getCreationDate());
	}

	public Integer getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Integer creationDate) {
		this.creationDate = creationDate;
	}
}
