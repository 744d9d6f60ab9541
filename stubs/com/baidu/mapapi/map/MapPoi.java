/*
 * Stand-in for the Baidu map SDK map point of interest (third-party map SDK, not rebuilt). The
 * stand-in map draws no points of interest, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
