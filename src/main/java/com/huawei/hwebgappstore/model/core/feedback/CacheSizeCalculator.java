/*
 * Walks a file tree from a path, either counting it or deleting its plain files, and returns a
 * running byte total kept in the totalSize field. walkPath resets that total and starts the walk,
 * and walkFile recurses into directories, adding each child's length() after that child's own
 * walk. Any path containing one of several fixed substrings is skipped along with everything under
 * it.
 */
package com.huawei.hwebgappstore.model.core.feedback;

import android.content.Context;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.File;

public class CacheSizeCalculator {
    private final String tag = CacheSizeCalculator.class.getSimpleName();

    private final int deleteMode = 1;
    private final int countMode = 2;
    private long totalSize;
    private Context context;


    public CacheSizeCalculator(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Resets the shared total so each call reports only its own walk; calling walkFile directly
     * instead keeps adding to the previous total.
     */
    public long walkPath(String path, int mode) {
        totalSize = 0L;
        File file = new File(path);
        return walkFile(file, mode);
    }

    public long walkFile(File file, int mode) {
        // databases, preferences, libraries and bundles are never counted or removed
        if (file.getPath().indexOf("database") >= 0 || file.getPath().indexOf("shared_prefs") >= 0
                || file.getPath().indexOf("lib") >= 0 || file.getPath().indexOf("ResPack.rs") >= 0
                || file.getPath().indexOf("emmsg.db") >= 0
                || file.getPath().indexOf("app_temp_bundle") >= 0
                || file.getPath().indexOf("app_bundles") >= 0) {
            return totalSize;
        }
        // Only children's lengths are added, so a plain file passed as the root adds nothing, and
        // a mode other than 1 or 2 walks and deletes nothing.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
            } else
                for (int i = 0; i < files.length; i++) {
                    if (mode == countMode) {
                        walkFile(files[i], mode);
                        totalSize += files[i].length();
                    } else if (mode == deleteMode) {
                        walkFile(files[i], mode);
                        totalSize += files[i].length();
                    }
                }
        } else {
            // In delete mode a failed delete is logged and the walk goes on; directories
            // themselves are never deleted.
            if (mode == deleteMode) {
                if (!file.delete()) {
                    LogUtil2.logInfo("error");
                }
                LogUtil2.logInfo("removing file " + file.getPath());
            }
        }

        return totalSize;
    }

}
