/*
 * Stand-in for the HMS RestClient's Headers (maker SDK, not served by any registry): an ordered,
 * immutable list of header name/value pairs, kept in OkHttp's Headers.
 */
package com.huawei.hms.framework.network.restclient;

import java.util.List;
import java.util.Map;

public final class Headers {
    private final okhttp3.Headers headers;

    public Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    /**
     * The last value of the named header (names compare case-insensitively), or null.
     */
    public String get(String name) {
        return headers.get(name);
    }

    public String name(int index) {
        return headers.name(index);
    }

    public String value(int index) {
        return headers.value(index);
    }

    public int size() {
        return headers.size();
    }

    public List<String> values(String name) {
        return headers.values(name);
    }

    public Map<String, List<String>> toMultimap() {
        return headers.toMultimap();
    }

    public okhttp3.Headers toOkHttpHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
