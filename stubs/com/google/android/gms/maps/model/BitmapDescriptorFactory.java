/*
 * Stand-in for Google Maps' marker image factory (third-party map SDK, not rebuilt).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(resourceId));
    }
}
