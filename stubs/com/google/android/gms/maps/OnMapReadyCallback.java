/*
 * Stand-in for Google Maps' map-ready callback (third-party map SDK, not rebuilt).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
