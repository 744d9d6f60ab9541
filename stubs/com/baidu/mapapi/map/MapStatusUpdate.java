/*
 * Stand-in for the Baidu map SDK camera change (third-party map SDK, not rebuilt): a new centre and,
 * optionally, a new zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    /**
     * NaN keeps the current zoom.
     */
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
