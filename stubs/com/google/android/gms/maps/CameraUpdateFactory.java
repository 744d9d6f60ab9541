/*
 * Stand-in for Google Maps' camera change factory (third-party map SDK, not rebuilt).
 */
package com.google.android.gms.maps;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(MapStatusUpdateFactory.newLatLng(GoogleMap.toPlain(target)));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(MapStatusUpdateFactory.newLatLngZoom(GoogleMap.toPlain(target), zoom));
    }
}
