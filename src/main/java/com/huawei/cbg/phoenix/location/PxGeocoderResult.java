/*
 * Geocoding result delivered to location callbacks, holding coordinates, a formatted address, a
 * structured address and a list of points of interest. It can be filled by Gson, which maps the
 * JSON key formatted_address onto formattedAddress. It can also be passed between components as a
 * Parcelable through CREATOR.
 */
package com.huawei.cbg.phoenix.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PxGeocoderResult implements Parcelable {

    @SerializedName("formatted_address")
    private String formattedAddress;

    private double latitude;

    private double longitude;

    private List<PxPoi> pois;

    private PxAddress address;


    public PxGeocoderResult() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: latitude, longitude,
     * formattedAddress, address, pois. Adding or reordering a field means changing both methods
     * together, or later values are read from the wrong bytes.
     */
    protected PxGeocoderResult(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        formattedAddress = in.readString();
        address = in.readParcelable(PxAddress.class.getClassLoader());
        // Uses PxPoi.CREATOR to rebuild the list written by writeTypedList; a null list comes back
        // as null.
        pois = in.createTypedArrayList(PxPoi.CREATOR);
    }

    public static final Creator<PxGeocoderResult> CREATOR = new Creator<PxGeocoderResult>() {
        @Override
        public PxGeocoderResult createFromParcel(Parcel in) {
            return new PxGeocoderResult(in);
        }

        @Override
        public PxGeocoderResult[] newArray(int size) {
            return new PxGeocoderResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public PxAddress getAddress() {
        return address;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<PxPoi> getPois() {
        return pois;
    }

    public void setAddress(PxAddress address) {
        this.address = address;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPois(List<PxPoi> pois) {
        this.pois = pois;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(formattedAddress);
        dest.writeParcelable(address, flags);
        dest.writeTypedList(pois);
    }
}
