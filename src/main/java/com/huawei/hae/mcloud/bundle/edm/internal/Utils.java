/*
 * Shared helpers for the EDM module: converting between JSON text and maps, deriving task ids from
 * request fields with CRC32, checksumming and sizing local files, swapping URL schemes,
 * classifying EDM error codes and resolving a file name from the fileName and fullPath headers.
 * The callback helpers all follow one pattern: skip a null callback, otherwise wrap the call in a
 * Runnable and post it to the shared dispatcher. Static state is only the dispatcher and the lock
 * that serializes id generation.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.network.Dispatcher;
import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hae.mcloud.bundle.edm.EDMResultsCallback;
import com.huawei.hae.mcloud.bundle.edm.FailedDetails;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class Utils {
    /**
     * Each progress, result, success and fail helper below posts its callback invocation through
     * this dispatcher, always passing true as the first argument.
     */
    private static final Dispatcher DISPATCHER = Dispatcher.get();
    /**
     * Monitor held by both newId overloads, so id computations never interleave; each call still
     * builds its own CRC32 instance.
     */
    private static final Object LOCK = new Object();


    private Utils() {
    }

    /**
     * Parses JSON into a raw Map; with Gson's default handling, numbers come back as Double.
     * Malformed JSON is logged and yields null.
     */
    public static Map<String, Object> string2Map(String strMap) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(strMap, Map.class);
        } catch (JsonSyntaxException ex) {
            MLog.w("EDM", "", ex);
        }
        return null;
    }

    public static String map2String(Map objMap) {
        return new Gson().toJson(objMap);
    }

    public static long getCurrentTime() {
        return new Date().getTime();
    }

    /**
     * Builds a per-request id from the checksum of ten request headers followed by fileName, so
     * identical header values and name give the same id.
     */
    public static String newId(Request request, String fileName) {
        synchronized (LOCK) {

            String docId = request.header("docId");
            String docVersion = request.header("docVersion");
            String tokenUrl = request.header("tokenUrl");
            String docLib = request.header("docLib");
            String docType = request.header("docType");
            String fullPath = request.header("fullPath");
            String name = request.header("fileName");
            String finalSite = request.header("finalSite");
            String thumbSize = request.header("thumbSize");
            String folderPath = request.header("folderPath");

            CRC32 crc = new CRC32();
            // String concatenation turns an absent header into the text null, so a missing header
            // and one whose value is null hash alike; the bytes use the platform default charset.
            crc.update((docId + docVersion + tokenUrl + docLib + docType + fullPath
                    + name + thumbSize + folderPath + finalSite).getBytes());
            // getValue is unsigned, 0 to 4294967295, so the prefix is a decimal of up to ten
            // digits; e.g. a checksum of 305419896 and fileName a.txt give 305419896a.txt.
            return crc.getValue() + fileName;
        }
    }

    /**
     * Map-based variant: fullPath and fileName are not read from request; instead every name and
     * path pair from files is appended after the eight shared fields.
     */
    public static String newId(Map<String, String> request,
                               Map<String, String> files, String fileName) {
        synchronized (LOCK) {

            String docId = request.get("docId");
            String docVersion = request.get("docVersion");
            String tokenUrl = request.get("tokenUrl");
            String docLib = request.get("docLib");
            String docType = request.get("docType");
            String finalSite = request.get("finalSite");
            String thumbSize = request.get("thumbSize");
            String folderPath = request.get("folderPath");

            StringBuilder buff = new StringBuilder();
            buff.append(docId).append(docVersion).append(tokenUrl).append(docLib).append(docType)
                    .append(thumbSize).append(folderPath).append(finalSite);
            // Pairs are appended in the files map's iteration order, so the same entries iterated
            // in another order produce a different id.
            Iterator<String> fileNameIter = files.keySet().iterator();
            while (fileNameIter.hasNext()) {
                String name = fileNameIter.next();
                String fullPath = files.get(name);
                buff.append(name).append(fullPath);
            }

            CRC32 crc = new CRC32();
            crc.update(buff.toString().getBytes());
            return crc.getValue() + fileName;
        }
    }

    /**
     * Returns null when request is null or empty, or when key has no mapping.
     */
    public static String getParam(Map<String, String> request, String key) {
        String value = null;
        if (request != null && !request.isEmpty()) {
            value = request.get(key);
        }
        return value;
    }

    /**
     * Returns 0 when the file cannot be opened or read, which is also the CRC32 of an empty file,
     * so callers cannot tell the two apart from the value.
     */
    public static long crc32(String filePath) {
        long crc = 0;

        FileInputStream input = null;

        try {
            input = new FileInputStream(filePath);

            crc = crc32(input);
        } catch (IOException ex) {

            MLog.w("EDM", "", ex);
        } finally {

            IOUtils.closeSilently(input);

        }

        return crc;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, feeding each chunk into one CRC32; a read
     * error is logged and 0 is returned instead of a partial value.
     */
    private static long crc32(InputStream input) {
        long crc = 0;

        CRC32 crc32 = new CRC32();

        BufferedInputStream bi = null;
        try {
            bi = new BufferedInputStream(input);

            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = bi.read(buffer)) != -1) {
                crc32.update(buffer, 0, len);
            }

            crc = crc32.getValue();
        } catch (IOException ex) {

            MLog.w("EDM", "", ex);
        } finally {
            // Closing the buffered wrapper also closes the wrapped stream, so the caller's later
            // closeSilently closes it a second time.
            IOUtils.closeSilently(bi);
        }

        return crc;
    }

    /**
     * Any 2xx status counts as success: 200 through 299 inclusive.
     */
    public static boolean isSuccess(int respCode) {
        return respCode >= 200 && respCode < 300;
    }

    /**
     * File.length gives 0 for a missing file; unlike fileLength this does not guard a null path.
     */
    public static long fileSize(String filePath) {

        return (new File(filePath)).length();
    }

    public static String http2Https(String url) {
        if (url != null && url.startsWith("http://")) {
            url = url.replaceFirst("http://", "https://");
        }

        return url;
    }

    public static String https2Http(String url) {
        if (url != null && url.startsWith("https://")) {
            url = url.replaceFirst("https://", "http://");
        }

        return url;
    }

    /**
     * Null, empty or whitespace-only text returns defaultValue; the text itself is parsed
     * untrimmed, so " 42" fails parsing and also returns defaultValue after a logged warning.
     */
    public static long str2Long(String strValue, long defaultValue) {
        long value = defaultValue;

        if (strValue != null && !"".equals(strValue.trim())) {
            try {
                value = Long.parseLong(strValue);
            } catch (NumberFormatException ex) {
                MLog.w("EDM", "", ex);
            }
        }

        return value;
    }

    /**
     * These error-code checks match by substring, so any message that contains the code anywhere
     * also matches.
     */
    public static boolean isEdmTokenError(String errorCode) {
        if (errorCode != null && errorCode.contains("EDM-0910")) { //EDM返回EDM-0910错误码，表示EDM token失效
            return true;
        }
        return false;
    }

    public static boolean isSsoAuthError(String errorCode) {
        if (errorCode != null && errorCode.contains("EDM-0908")) { //EDM返回EDM-0908错误码，表示sso用户校验失败
            return true;
        }
        return false;
    }

    public static boolean isSoaAuthError(String errorCode) {
        if (errorCode != null && errorCode.contains("EDM-0909")) { //EDM返回EDM-0909错误码，表示soa用户校验失败
            return true;
        }
        return false;
    }

    public static boolean isCrc32Error(String errorCode) {
        if (errorCode != null && errorCode.contains("EDM-0903")) { //EDM返回EDM-0903错误码，表示CRC32校验失败
            return true;
        }
        return false;
    }

    public static boolean isNeedUploadLastBlock(String errorCode) {
        if (errorCode != null && errorCode.contains("EDM-0913")) { //EDM返回EDM-0913错误码，表示需要上传最后一分块
            return true;
        }
        return false;
    }

    /**
     * Returns the parent directory of the fullPath header, or null when that path has no parent
     * component.
     */
    public static String getFilePath(Request request) {
        String fullPath = request.header("fullPath");
        return (new File(fullPath)).getParent();
    }


    /**
     * Uses fileName, but borrows the extension from fullPath when fileName has none: fileName
     * report with fullPath /a/x.pdf gives report.pdf; an empty fileName falls back to x.pdf
     * itself; r.doc is returned as is.
     */
    public static String getFileName(Request request) {
        String fullPath = request.header("fullPath");
        String fileName = request.header("fileName");
        if (fileName == null || "".equals(fileName.trim())) {
            return (new File(fullPath)).getName();
        }

        int index = fileName.lastIndexOf(".");
        if (index == -1 || index == fileName.length() - 1) { //文件名本身不包含后缀名
            String ipName = (new File(fullPath)).getName();
            int startIndex = ipName.lastIndexOf(".");
            if (startIndex != -1 && startIndex != ipName.length() - 1) { //从文件本地路径中能获取文件后缀名
                // fileName already ends with a dot, so the dot from the local extension is
                // skipped: report. plus .pdf becomes report.pdf, not report..pdf.
                if (index == fileName.length() - 1) {
                    startIndex++;
                }

                fileName += ipName.substring(startIndex);
            }
        }

        return fileName;
    }


    /**
     * Progress and result values are captured as finals and delivered later, from the Runnable
     * posted to the dispatcher, not during this call.
     */
    public static void progress(final EDMCallback callback, final int progressPercent) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progressPercent);
                }
            });
        }
    }

    public static void progress(final EDMResultsCallback callback, final int progressPercent) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progressPercent);
                }
            });
        }
    }

    /**
     * Both lists are handed to the callback as passed; null lists are forwarded as null.
     */
    public static void result(final EDMResultsCallback callback, final int statusCode, final String message,
                              final List<FailedDetails> failedDetailsList, final List<EDMResult> resultList) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onResult(statusCode, message, failedDetailsList, resultList);
                }
            });
        }
    }


    public static void success(final Callback callback, final Object obj) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(obj);
                }
            });
        }

    }

    public static void success(final EDMCallback callback, final EDMResult result) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }

    }

    public static void success(final EDMResultsCallback callback, final EDMResult result) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    public static void fail(final Callback callback, final int errorCode, final String errorMsg) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errorCode, errorMsg);
                }
            });
        }
    }

    public static void fail(final EDMCallback callback, final int errorCode, final String errorInfo) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errorCode, errorInfo);
                }
            });
        }
    }

    /**
     * Unlike the other fail overloads, this reports through onResult with the error code as status
     * and null for both lists, not through onFailure.
     */
    public static void fail(final EDMResultsCallback callback, final int errorCode, final String errorMsg) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onResult(errorCode, errorMsg, null, null);
                }
            });
        }
    }

    public static void fail(final EDMResultsCallback callback, final FailedDetails failedDetails) {
        if (callback != null) {
            DISPATCHER.execute(true, new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(failedDetails);
                }
            });
        }
    }

    /**
     * Null-safe counterpart of fileSize: an empty or null path gives 0 without touching the file
     * system.
     */
    public static long fileLength(String path) {
        long fileSize = 0;
        if (!TextUtils.isEmpty(path)) {
            fileSize = (new File(path)).length();
        }

        return fileSize;
    }
}
