/*
 * Parcelable point of interest holding a name, an address and coordinates, written and read in one
 * fixed order through a Parcel.
 */
package com.huawei.cbg.phoenix.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest near a geocoder result.
 */
public class PxPoi implements Parcelable {

    private String name;

    private String address;

    private double latitude;

    private double longitude;

    public PxPoi() {
    }

    /**
     * Read order must match writeToParcel.
     */
    protected PxPoi(Parcel in) {
        name = in.readString();
        address = in.readString();
        // The doubles follow the two strings, matching the order in which writeToParcel writes
        // them.
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<PxPoi> CREATOR = new Creator<PxPoi>() {
        @Override
        public PxPoi createFromParcel(Parcel in) {
            return new PxPoi(in);
        }

        @Override
        public PxPoi[] newArray(int size) {
            return new PxPoi[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        // Keep this order in step with the Parcel constructor, because the Parcel carries no field
        // names.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
