/*
 * Stand-in for the HMS network framework's analytics record (maker SDK, not served by any registry):
 * an ordered string map filled with chained puts; nothing is sent anywhere.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    /**
     * A null value is not stored.
     */
    public HianalyticsBaseData put(String key, String value) {
        if (value != null) {
            data.put(key, value);
        }
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        data.put(key, String.valueOf(value));
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return data;
    }
}
