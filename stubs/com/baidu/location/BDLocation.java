/*
 * Stand-in for the Baidu location SDK fix (third-party location SDK, not rebuilt).
 */
package com.baidu.location;

public final class BDLocation {
    /**
     * Where a fix came from: satellite, network, or an earlier fix kept by the device; or no fix.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, float radius, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Accuracy in metres.
     */
    public float getRadius() {
        return radius;
    }

    /**
     * Null when the address was not asked for or is unknown.
     */
    public String getCity() {
        return city;
    }
}
