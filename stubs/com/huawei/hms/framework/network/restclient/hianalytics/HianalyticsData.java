/*
 * Stand-in for the HMS RestClient analytics record (maker SDK, not served by any registry): an
 * ordered string map the app fills and hands to its own tracker; nothing is sent from here.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

import java.util.LinkedHashMap;

public class HianalyticsData extends HianalyticsBaseData {

    public HianalyticsData put(LinkedHashMap<String, String> values) {
        if (values != null) {
            for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }
}
