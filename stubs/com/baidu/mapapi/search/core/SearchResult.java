/*
 * Stand-in for the Baidu map SDK search result base (third-party map SDK, not rebuilt).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, SEARCH_SERVER_INTERNAL_ERROR
    }
}
