/*
 * Stand-in for the HMS network framework's LinkedHashMapPack (maker SDK, not served by any registry):
 * an ordered string map filled with chained puts.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class LinkedHashMapPack extends HianalyticsBaseData {

    public LinkedHashMap<String, String> getAll() {
        return get();
    }
}
