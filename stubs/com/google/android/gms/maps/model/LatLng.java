/*
 * Stand-in for Google Maps' coordinate (third-party map SDK, not rebuilt): latitude and longitude
 * in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
