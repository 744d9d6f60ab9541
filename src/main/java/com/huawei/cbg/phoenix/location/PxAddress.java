/*
 * Parcelable address record with five string fields, written and read in one fixed order so it can
 * be passed between components through a Parcel.
 */
package com.huawei.cbg.phoenix.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Structured address of a geocoder result.
 */
public class PxAddress implements Parcelable {

    private String country;

    private String province;

    private String city;

    private String district;

    private String street;

    public PxAddress() {
    }

    /**
     * Read order must match writeToParcel.
     */
    protected PxAddress(Parcel in) {
        country = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<PxAddress> CREATOR = new Creator<PxAddress>() {
        @Override
        public PxAddress createFromParcel(Parcel in) {
            return new PxAddress(in);
        }

        @Override
        public PxAddress[] newArray(int size) {
            return new PxAddress[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in the Parcel constructor, or every
        // later field gets a shifted value.
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
    }
}
