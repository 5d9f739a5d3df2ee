package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the license server, referenced by a {@link License}.
 */
public class Product implements Parcelable {

    private int id;
    private String name;
    private String description;

    /**
     * @param id          the id of the product
     * @param name        the name of the product
     * @param description the description of the product
     */
    public Product(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * @return the id of the product
     */
    public int getId() {
        return id;
    }

    /**
     * @return the name of the product
     */
    public String getName() {
        return name;
    }

    /**
     * @return the description of the product
     */
    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    protected Product(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
