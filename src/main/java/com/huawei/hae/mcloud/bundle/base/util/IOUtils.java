package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

/**
 * Closing and reading of streams, channels and files.
 */
public class IOUtils {

    private static final String TAG = "IOUtils";

    private IOUtils() {
    }

    /**
     * Closes each non-null item in order; a failure is logged and the rest are still closed.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    MLog.w(TAG, "close", e);
                }
            }
        }
    }

    /**
     * Closes without logging a failure.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to report
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; null for a null stream or a read failure.
     */
    public static String streamToString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            return Okio.buffer(Okio.source(inputStream)).readUtf8();
        } catch (IOException e) {
            MLog.w(TAG, "streamToString", e);
            return null;
        } finally {
            closeSilently(inputStream);
        }
    }
}
