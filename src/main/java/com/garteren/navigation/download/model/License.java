package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing a {@link License}, optionally referencing a {@link Product}.
 */
public class License implements Parcelable {

    private static final int SUBSCRIPTION_CHILD_LICENSE_TYPE = 2;
    private static final int SUBSCRIPTION_MASTER_LICENSE_TYPE = 1;

    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Product product;
    private int id;
    private int amount;
    private int amountInUse;
    private Integer durationInDays;
    private boolean isRegistered;
    private String token;
    private Integer creationDate;
    private Date maintenanceContractExpiryDate;
    private int type;

    /**
     * Constructor with only the id set
     *
     * @param id the id of this {@link License}
     */
    public License(int id) {
        this.id = id;
    }

    /**
     * Constructor with all needed fields.
     *
     * @param id the id of this {@link License}
     * @param amount the number of licenses
     * @param amountInUse number of used installations for this license
     * @param duration the duration in days, or -1 if none
     * @param registered
     * @param token
     * @param creationDate
     * @param maintenanceContractExpiryDate
     * @param type  subscription type
     */
    public License(int id, int amount, int amountInUse, int duration, boolean registered, String token,
            int creationDate, String
            maintenanceContractExpiryDate, int type) {
        this.id = id;
        this.amount = amount;
        this.amountInUse = amountInUse;
        this.isRegistered = registered;
        this.token = token;
        this.creationDate = creationDate;
        this.type = type;

        if (duration != -1) {
            this.durationInDays = duration;
        }

        if (maintenanceContractExpiryDate != null && !maintenanceContractExpiryDate.isEmpty() &&
                !maintenanceContractExpiryDate.equalsIgnoreCase("null")) {
            try {
                this.maintenanceContractExpiryDate = dateFormat.parse(maintenanceContractExpiryDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSubscriptionLicense() {
        return this.type == SUBSCRIPTION_MASTER_LICENSE_TYPE || this.type == SUBSCRIPTION_CHILD_LICENSE_TYPE;
    }

    public boolean isAtLeastOneAvailable() {
        return amount - amountInUse > 0;
    }

    /**
     * @return A unique id of this {@link License}.
     */
    public int getId() {
        return id;
    }

    /**
     * @return the Product referenced by this {@link License}, or null if none is set.
     */
    public Product getProduct() {
        return product;
    }

    /**
     * @return The duration of this license.
     */
    public Integer getDuration() {
        return durationInDays;
    }

    /**
     * @return the isRegistered
     */
    public boolean isRegistered() {
        return isRegistered;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param registered the isRegistered to set
     */
    public void setRegistered(boolean registered) {
        this.isRegistered = registered;
    }

    /**
     * @return the creation date
     */
    public Integer getCreationDate() {
        return creationDate;
    }

    /**
     * Returns the amount of license for this product.
     *
     * @return Returns the amount of license for this product.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * @param product the product to set
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    public Date getMaintenanceContractExpiryDate() {
        return maintenanceContractExpiryDate;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.product, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.amount);
        dest.writeInt(this.amountInUse);
        dest.writeValue(this.durationInDays);
        dest.writeByte(this.isRegistered ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
        dest.writeValue(this.creationDate);
        dest.writeInt(this.type);
    }

    protected License(Parcel in) {
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.id = in.readInt();
        this.amount = in.readInt();
        this.amountInUse = in.readInt();
        this.durationInDays = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isRegistered = in.readByte() != 0;
        this.token = in.readString();
        this.creationDate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readInt();
    }

    public static final Creator<License> CREATOR = new Creator<License>() {
        @Override
        public License createFromParcel(Parcel source) {
            return new License(source);
        }

        @Override
        public License[] newArray(int size) {
            return new License[size];
        }
    };

    /**
     * Creates a new License with the data of the JSON object
     *
     * @param json the {@link JSONObject} with all required data
     * @return a new License
     * @throws JSONException if an error occurs during the JSONObject transformation
     */
    public static License fromJSON(JSONObject json) throws JSONException {

        License license = new License(json.getInt("id"), json.getInt("amount"),
                json.getInt("amountInUse"),
                json.optInt("duration", -1),
                json.optBoolean("isRegistered", false),
                json.optString("token", null),
                json.optInt("creationDate", -1),
                json.optString("maintenance_contract_expiry_date", null),
                json.getInt("type"));
        return license;
    }
}
