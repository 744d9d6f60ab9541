/*
 * Stand-in for the HMS network framework's common ContainerUtils (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.common;

import java.util.Map;

public final class ContainerUtils {
    private ContainerUtils() {
    }

    /**
     * Joins the entries as "key=value" pairs separated by "&", in the map's iteration order; null
     * gives "".
     */
    public static String toString(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
