/*
 * Persists one upload block per key as a file in the app's external files directory edm, writing
 * the block's string form and reading it back as JSON with Gson. Each get first deletes every file
 * in that directory older than the expiry. It then reads the keyed file and deletes it whatever
 * the outcome, so an entry can be read only once. Failures while saving or reading are logged and
 * swallowed, and get then returns null.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import com.google.gson.Gson;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;

import java.io.File;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

class DiskFileBlockCache {

    private File blockDir;
    private int expired;

    public DiskFileBlockCache(int expireDay) {
        // Expiry in milliseconds: 20 days gives 20 × 86,400,000 = 1,728,000,000 ms.
        expired = expireDay * 24 * 60 * 60 * 1000;
        blockDir = AppUtils.getContext().getExternalFilesDir("edm");
    }

    public void save(String blockKey, FileBlock fileBlock) {
        if (null == blockKey || null == fileBlock) {
            return;
        }
        // The key is used directly as the file name, and the sink opened below replaces any
        // earlier content, so saving the same key overwrites it.
        File file = new File(blockDir, blockKey);
        BufferedSink bufferedSink = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            bufferedSink = Okio.buffer(Okio.sink(file));
            // get parses this text with Gson into FileBlock, so the round trip depends on toString
            // yielding matching JSON.
            bufferedSink.writeUtf8(fileBlock.toString());
            bufferedSink.flush();

        } catch (Exception e) {
            LogUtils.w(e);
        } finally {
            IOUtils.closeSilently(bufferedSink);
        }
    }

    public FileBlock get(String blockKey) {

        clearExpired();

        if (blockKey == null) {
            return null;
        }

        File file = new File(blockDir, blockKey);

        BufferedSource source = null;
        try {
            if (!file.exists()) {
                return null;
            }
            source = Okio.buffer(Okio.source(file));
            String blockJson = source.readUtf8();
            FileBlock fileBlock = new Gson().fromJson(blockJson, FileBlock.class);

            return fileBlock;

        } catch (Exception e) {
            LogUtils.w(e);
        } finally {
            IOUtils.closeSilently(source);
            // This also runs after the return above, removing the entry after every read,
            // successful or not.
            file.delete();
        }
        return null;

    }

    public void delete(String blockKey) {
        new File(blockDir, blockKey).delete();
    }

    private void clearExpired() {
        if (blockDir != null && blockDir.exists()) {
            File[] files = blockDir.listFiles();
            long curTime = Utils.getCurrentTime();
            if (files.length > 0) {
                for (File f : files) {
                    // Age is measured from the file's last modification, so each save restarts
                    // that file's expiry.
                    if (curTime - f.lastModified() >= expired) {
                        f.delete();
                    }
                }
            }
        }
    }
}
