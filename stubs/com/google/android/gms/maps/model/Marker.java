/*
 * Stand-in for Google Maps' marker (third-party map SDK, not rebuilt): a marker of the shared plain
 * map (see GoogleMap).
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final com.baidu.mapapi.map.Marker marker;
    private final LatLng position;

    public Marker(com.baidu.mapapi.map.Marker marker, LatLng position) {
        this.marker = marker;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        marker.setIcon(icon == null ? null : icon.getImage());
    }

    public void remove() {
        marker.remove();
    }
}
