package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopItemProduct implements Parcelable {

	private int id;
	private String name;
	private String description;
	private List<ShopItemLicense> licenses;

	public ShopItemProduct(int id) {
		this.id = id;
	}

	/**
	 * @param id
	 *            the id of the product
	 * @param name
	 *            the name of the product
	 * @param description
	 *            the description of the product
	 */
	public ShopItemProduct(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	/**
	 * @param productId
	 * @param name
	 * @param description
	 * @param licenses
	 */
	public ShopItemProduct(int productId, String name, String description, List<ShopItemLicense> licenses) {
		this(productId, name, description);
		this.licenses = licenses;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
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

	private static ShopItemProduct fromParcel(Parcel in) {
		int id = in.readInt();
		String name = in.readString();
		String description = in.readString();
		List<ShopItemLicense> licenses = new ArrayList<ShopItemLicense>();
		in.readList(licenses, ShopItemLicense.class.getClassLoader());
		return new ShopItemProduct(id, name, description, licenses);
	}

	public static final Creator<ShopItemProduct> CREATOR = new Creator<ShopItemProduct>() {

		@Override
		public ShopItemProduct createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public ShopItemProduct[] newArray(int size) {
			return new ShopItemProduct[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getName());
		dest.writeString(getDescription());
		dest.writeList(licenses);
	}

	/**
	 * Creates a new ShopItemProduct with the data of the JSON object
	 * 
	 * @param product
	 *            the {@link JSONObject} with all required data
	 * @return a new ShopItemProduct
	 * @throws JSONException
	 *             if an error occurs during the JSONObject transformation
	 */
	public static ShopItemProduct fromJSON(JSONObject product) throws JSONException {
		ShopItemProduct shopItemProduct = new ShopItemProduct(product.getInt("id"), product.getString("name"),
				product.getString("description"));
		JSONArray licenses = product.optJSONArray("licenses");
		if (licenses != null) {
			List<ShopItemLicense> licenseList = new ArrayList<ShopItemLicense>();
			for (int i = 0; i < licenses.length(); i++) {
				// null entries are skipped
				if (!licenses.isNull(i)) {
					ShopItemLicense license = ShopItemLicense.fromJSON(licenses.getJSONObject(i));
					licenseList.add(license);
				}
			}
			shopItemProduct.setLicenses(licenseList);
		}
		return shopItemProduct;
	}

	/**
	 * @return the licenses
	 */
	public List<ShopItemLicense> getLicenses() {
		return licenses;
	}

	/**
	 * @param licenses
	 *            the licenses to set
	 */
	public void setLicenses(List<ShopItemLicense> licenses) {
		this.licenses = licenses;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof ShopItemProduct) && ((ShopItemProduct) obj).getId() == this.getId();
	}

}
