/*
 * Makes sure the app-specific external downloads directory and its hidden ".fragment" subdirectory
 * exist, and returns that subdirectory's path on request.
 */
package com.huawei.unistart.fragmentjar;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Help to create some directories which are used.
 */
public class FragmentDirectories {
    public static void createDirectories(Context context) {
        String downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String fragmentDir = getFragmentDirectory(context);

        File downloadDirFile = new File(downloadDir);
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdir();
        }

        // This runs after the downloads directory is made because mkdir creates only the last path
        // element. Neither mkdir result is checked.
        File fragmentDirFile = new File(fragmentDir);
        if (!fragmentDirFile.exists()) {
            fragmentDirFile.mkdir();
        }
    }

    public static String getFragmentDirectory(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/.fragment";
    }
}
