/*
 * Holds one static, process-wide list of host strings, and getCacheArrayList hands out that same
 * list instance rather than a copy.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.ping;

import java.util.ArrayList;

public class CacheMapUtils {

    public static ArrayList<String> cacheArrayList = new ArrayList<String>();

    public static void setCacheArrayList(ArrayList<String> arrayList) {
    }

    public static ArrayList<String>  getCacheArrayList() {
        return cacheArrayList;
    }
}
