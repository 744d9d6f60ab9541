/*
 * Stand-in for the HMS network framework's common CreateFileUtil (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.common;

import android.content.Context;

import java.io.File;

public final class CreateFileUtil {
    private CreateFileUtil() {
    }

    /**
     * The app's cache directory path; null context gives "".
     */
    public static String getCacheDirPath(Context context) {
        if (context == null) {
            return "";
        }
        return context.getCacheDir().getPath();
    }

    public static File newFile(String path) {
        return new File(path);
    }
}
