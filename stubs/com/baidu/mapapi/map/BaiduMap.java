/*
 * Stand-in for the Baidu map SDK map controller (third-party map SDK, not rebuilt): keeps the
 * camera (centre and zoom), the overlays and "my location" in memory, has its view draw them, and
 * calls the app's listeners when the view is tapped. No map tiles are loaded.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
    static final float DEFAULT_ZOOM = 12f;

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private LatLng center = new LatLng(0, 0);
    private float zoom = DEFAULT_ZOOM;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /**
     * Removes every overlay.
     */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        redraw();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        redraw();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    LatLng getCenter() {
        return center;
    }

    float getZoom() {
        return zoom;
    }

    /**
     * "My location" while enabled, otherwise null.
     */
    MyLocationData getShownLocation() {
        return myLocationEnabled ? myLocationData : null;
    }

    /**
     * Overlays in drawing order, the last on top.
     */
    List<Overlay> getOverlays() {
        return overlays;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            redraw();
        }
    }

    void bringToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
            redraw();
        }
    }

    void redraw() {
        view.invalidate();
    }

    /**
     * A tap on a marker goes to the marker listener, any other tap to the map listener.
     */
    void onTap(Marker tapped, LatLng position) {
        if (tapped != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(tapped);
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(position);
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng position);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        /**
         * True when the app handled the tap.
         */
        boolean onMarkerClick(Marker marker);
    }
}
