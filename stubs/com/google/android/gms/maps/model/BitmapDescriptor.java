/*
 * Stand-in for Google Maps' marker image (third-party map SDK, not rebuilt): the app drawable shown
 * by the shared plain map (see GoogleMap).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final com.baidu.mapapi.map.BitmapDescriptor image;

    BitmapDescriptor(com.baidu.mapapi.map.BitmapDescriptor image) {
        this.image = image;
    }

    /**
     * The image as the shared plain map takes it.
     */
    public com.baidu.mapapi.map.BitmapDescriptor getImage() {
        return image;
    }
}
