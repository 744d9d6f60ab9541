/*
 * Stand-in for Google Maps' camera change (third-party map SDK, not rebuilt).
 */
package com.google.android.gms.maps;

import com.baidu.mapapi.map.MapStatusUpdate;

public final class CameraUpdate {
    final MapStatusUpdate update;

    CameraUpdate(MapStatusUpdate update) {
        this.update = update;
    }
}
