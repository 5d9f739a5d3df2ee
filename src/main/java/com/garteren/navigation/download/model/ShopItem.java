package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the shop: a {@link ShopItemProduct} offered by a reseller for a
 * duration. The token is the product id of the item in the app store; the
 * price is the store's formatted price, set once the store's details of the
 * item are known.
 */
public class ShopItem implements Parcelable {

	private String token;
	private String name;
	private String description;
	private String price;
	private Integer duration;
	private int resellerId;
	private ShopItemProduct product;

	public ShopItem() {
	}

	/**
	 * @return the token, the product id of this item in the app store
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the formatted price of the app store, or null if not known yet
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the formatted price of the app store
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the duration of the license in days, or null if unlimited
	 */
	public Integer getDuration() {
		return duration;
	}

	/**
	 * @return the id of the reseller offering this item
	 */
	public int getResellerId() {
		return resellerId;
	}

	/**
	 * @return the product sold by this item
	 */
	public ShopItemProduct getProduct() {
		return product;
	}

	/**
	 * Creates a new ShopItem with the data of the JSON object.
	 * 
	 * @param json
	 *            the {@link JSONObject} with all required data
	 * @return a new ShopItem
	 * @throws JSONException
	 *             if an error occurs during the JSONObject transformation
	 */
	public static ShopItem fromJSON(JSONObject json) throws JSONException {
		ShopItem shopItem = new ShopItem();
		shopItem.token = json.getString("token");
		shopItem.name = json.isNull("name") ? null : json.getString("name");
		shopItem.description = json.isNull("description") ? null : json.getString("description");
		int duration = json.optInt("duration", -1);
		shopItem.duration = duration == -1 ? null : duration;
		shopItem.resellerId = json.getInt("resellerId");
		shopItem.product = ShopItemProduct.fromJSON(json.getJSONObject("product"));
		return shopItem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(price);
		dest.writeInt(duration == null ? -1 : (int) duration);
		dest.writeInt(resellerId);
		dest.writeParcelable(product, flags);
	}

	private static ShopItem fromParcel(Parcel in) {
		ShopItem shopItem = new ShopItem();
		shopItem.token = in.readString();
		shopItem.name = in.readString();
		shopItem.description = in.readString();
		shopItem.price = in.readString();
		int duration = in.readInt();
		shopItem.duration = duration == -1 ? null : duration;
		shopItem.resellerId = in.readInt();
		shopItem.product = in.readParcelable(ShopItemProduct.class.getClassLoader());
		return shopItem;
	}

	public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>() {

		@Override
		public ShopItem createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public ShopItem[] newArray(int size) {
			return new ShopItem[size];
		}
	};
}
