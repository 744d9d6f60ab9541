/*
 * Stand-in for Google Maps' map fragment (third-party map SDK, not rebuilt): shows the shared plain
 * map view and hands its GoogleMap to callbacks on the main thread.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.TextureMapView;

public class MapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextureMapView mapView;
    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mapView();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap());
            }
        });
    }

    private TextureMapView mapView() {
        if (mapView == null) {
            mapView = new TextureMapView(getActivity());
        }
        return mapView;
    }

    private GoogleMap googleMap() {
        if (googleMap == null) {
            googleMap = new GoogleMap(mapView().getMap());
        }
        return googleMap;
    }
}
