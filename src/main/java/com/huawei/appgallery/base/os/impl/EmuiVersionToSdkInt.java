/*
 * Maps a version string to its SDK_INT by taking the text after the first underscore and returning
 * the number paired with the first table entry that this text starts with. The table is filled
 * once in the static initializer and is only read afterwards.
 */
package com.huawei.appgallery.base.os.impl;

import com.huawei.secure.android.common.util.SafeString;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * EMUI版本与EMUI SDK_INT的映射关系表
 *
 *
 */
public final class EmuiVersionToSdkInt {
    /**
     * EMUI版本与EMUI SDK_INT的映射关系表，按前缀匹配，较长的版本号需排在其前缀之前
     */
    private static final List<Pair<String, Integer>> VERSION_TO_SDK_INT = new ArrayList<Pair<String, Integer>>();

    static {
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("5.1", 13));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("5.0", 11));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("4.1", 10));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("4.0", 9));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("3.1", 8));
        // This entry sits above "3.0" because the first matching prefix wins; below it, "3.0.5"
        // would be caught by "3.0" and give 7 instead of 8.
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("3.0.5", 8));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("3.0", 7));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("2.3", 6));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("2.0", 5));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("1.6", 3));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("1.5", 2));
        VERSION_TO_SDK_INT.add(new Pair<String, Integer>("1.0", 1));
    }

    /**
     * 获取EMUI版本对应的SDK_INT
     *
     * @param emuiVersion 当前EMUI版本信息，格式为“前缀_版本号”，版本号如3.1、4.1、5.0、5.1...
     * @return 对应的SDK_INT，无法匹配时返回0
     */
    public static int getEmuiSdkIntByEmuiVersion(String emuiVersion) {
        // Only the first underscore counts, and with none the table is skipped and 0 is returned.
        // emuiVersion must be non-null, since indexOf is called on it directly.
        int separatorIndex = emuiVersion.indexOf('_');
        if (separatorIndex != -1) {
            String subVersion = SafeString.substring(emuiVersion, separatorIndex + 1);
            for (Pair<String, Integer> pair : VERSION_TO_SDK_INT) {
                if (subVersion.startsWith(pair.first)) {
                    return pair.second;
                }
            }
        }
        return 0;
    }

    /**
     * Immutable holder for one prefix/SDK_INT entry.
     */
    private static class Pair<F, S> {
        private final F first;
        private final S second;

        private Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }
}
