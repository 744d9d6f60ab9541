/*
 * Stand-in for the Baidu map SDK indoor place answer (third-party map SDK, not rebuilt). The
 * stand-in search makes no such searches, so none is ever delivered.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public final class PoiIndoorResult extends SearchResult {
    private PoiIndoorResult() {
    }
}
