/*
 * Stand-in for the Baidu map SDK overlay description (third-party map SDK, not rebuilt).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
