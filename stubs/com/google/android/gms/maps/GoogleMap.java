/*
 * Stand-in for Google Maps' map controller (third-party map SDK, not rebuilt): the same plain map as
 * the Baidu map stand-in (com.baidu.mapapi.map.TextureMapView: markers in memory, drawn on a plain
 * view, taps passed to the app's listeners), seen through Google's names.
 */
package com.google.android.gms.maps;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public final class GoogleMap {
    private final BaiduMap map;
    private final Map<com.baidu.mapapi.map.Marker, Marker> markers = new HashMap<>();

    GoogleMap(BaiduMap map) {
        this.map = map;
    }

    static com.baidu.mapapi.model.LatLng toPlain(LatLng position) {
        return new com.baidu.mapapi.model.LatLng(position.latitude, position.longitude);
    }

    public Marker addMarker(MarkerOptions options) {
        com.baidu.mapapi.map.MarkerOptions plain = new com.baidu.mapapi.map.MarkerOptions()
            .position(toPlain(options.getPosition()));
        if (options.getIcon() != null) {
            plain.icon(options.getIcon().getImage());
        }
        com.baidu.mapapi.map.Marker shown = (com.baidu.mapapi.map.Marker) map.addOverlay(plain);
        Marker marker = new Marker(shown, options.getPosition());
        markers.put(shown, marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        map.clear();
    }

    public void animateCamera(CameraUpdate update) {
        map.animateMapStatus(update.update);
    }

    public void moveCamera(CameraUpdate update) {
        map.animateMapStatus(update.update);
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        map.setOnMapClickListener(listener == null ? null : new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.baidu.mapapi.model.LatLng position) {
                listener.onMapClick(new LatLng(position.latitude, position.longitude));
            }

            @Override
            public void onMapPoiClick(MapPoi poi) {
            }
        });
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        map.setOnMarkerClickListener(listener == null ? null : new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.baidu.mapapi.map.Marker shown) {
                Marker marker = markers.get(shown);
                return marker != null && listener.onMarkerClick(marker);
            }
        });
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
