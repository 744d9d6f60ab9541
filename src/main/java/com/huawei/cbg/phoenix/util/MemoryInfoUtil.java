/*
 * Reads the device's RAM figures from ActivityManager and returns them as localized,
 * human-readable sizes. Each method takes its own fresh snapshot, so figures from separate calls
 * need not add up exactly.
 */
package com.huawei.cbg.phoenix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

public final class MemoryInfoUtil {

    /**
     * 总共的RAM大小
     */
    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.totalMem);
    }

    /**
     * 已经使用的RAM大小
     */
    public static String getUsedMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Used memory is derived as total minus available, e.g. 8 GB total with 3 GB available
        // reports 5 GB.
        return Formatter.formatFileSize(context, mi.totalMem - mi.availMem);
    }

    /**
     * 可用的RAM大小
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);
    }
}
