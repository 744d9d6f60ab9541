/*
 * Stand-in for the Baidu map SDK overlay (third-party map SDK, not rebuilt): something drawn on a
 * map until removed.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    /**
     * Takes the overlay off its map.
     */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
