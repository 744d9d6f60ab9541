/*
 * Stand-in for the Baidu map SDK place ordering (third-party map SDK, not rebuilt).
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    /**
     * The order the host's geocoder gives.
     */
    comprehensive,
    distance_from_near_to_far
}
