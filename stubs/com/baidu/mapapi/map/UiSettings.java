/*
 * Stand-in for the Baidu map SDK gesture settings (third-party map SDK, not rebuilt): the stand-in
 * map has no tilt gesture to switch.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
