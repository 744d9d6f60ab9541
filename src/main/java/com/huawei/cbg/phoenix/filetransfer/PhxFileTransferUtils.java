/*
 * Helpers for the file transfer code: trace strings for method entry and exit, URL prefix checks
 * and conversion, an HTTP status test, and a request id derived from request headers. The two
 * build methods start with a header made by generateMessage, then add each argument separated by "
 * | ". Arrays and maps are expanded through PxMapUtils.
 */
package com.huawei.cbg.phoenix.filetransfer;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.filetransfer.network.common.Request;
import com.huawei.cbg.phoenix.util.PhxSHA256Utils;
import com.huawei.cbg.phoenix.util.PxMapUtils;

import java.util.Map;

/**
 * File transfer tool
 */
public class PhxFileTransferUtils {
    public static final String TAG = "PhxFileTransferUtils";

    /**
     * Used only by newId, so calls to newId from different threads run one at a time.
     */
    private static final Object LOCK = new Object();

    /**
     * Example: buildEnd(this, "save", "ok", null) from a class named Foo gives "Foo.save end.
     * outParams:ok | null", with no space after the colon.
     */
    public static String buildEnd(Object invoker, String param, Object... outParams) {
        StringBuilder sb = new StringBuilder(generateMessage(invoker, param, "end. outParams:"));
        if (outParams != null && outParams.length > 0) {
            int len = outParams.length;
            for (int i = 0; i < len; i++) {
                if (i != 0) {
                    sb.append(" | ");
                }
                String value;
                // Object arrays and primitive arrays such as int[] are both rendered element by
                // element.
                if (outParams[i] != null && outParams[i].getClass().isArray()) {
                    value = PxMapUtils.arrayToString(outParams[i]);
                } else if (outParams[i] != null && outParams[i] instanceof Map) {
                    value = PxMapUtils.map2String((Map) outParams[i]);
                } else {
                    // Null and all other plain values go through StringBuilder.append, so null
                    // prints as "null".
                    sb.append(outParams[i]);
                    continue;
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Same format as buildEnd, but with "start. inParams:" as the header. A null or empty inParams
     * leaves only the header.
     */
    public static String buildStart(Object invoker, String param, Object... inParams) {
        StringBuilder sb = new StringBuilder(generateMessage(invoker, param, "start. inParams:"));
        if (inParams != null && inParams.length > 0) {
            int len = inParams.length;
            for (int i = 0; i < len; i++) {
                if (i != 0) {
                    sb.append(" | ");
                }
                String value;
                if (inParams[i] != null && inParams[i].getClass().isArray()) {
                    value = PxMapUtils.arrayToString(inParams[i]);
                } else if (inParams[i] != null && inParams[i] instanceof Map) {
                    value = PxMapUtils.map2String((Map) inParams[i]);
                } else {
                    sb.append(inParams[i]);
                    continue;
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

    private static String generateMessage(Object invoker, String param, String type) {
        // A Class invoker names itself, so static callers can pass Foo.class. Any other object
        // names its runtime class, and a null invoker throws NullPointerException.
        Class<?> aClass = invoker instanceof Class ? (Class<?>) invoker : invoker.getClass();

        return aClass.getSimpleName() + "." + param + " " + type;
    }

    /**
     * change http to https
     *
     * @param urlStr address to be processed
     * @return https address
     */
    public static String http2Https(String urlStr) {
        if (urlStr != null && urlStr.startsWith("http://")) {
            return urlStr.replaceFirst("http://", "https://");
        }
        return urlStr;
    }

    /**
     * Determine whether the url address is an absolute address
     *
     * @param url url address
     * @return true 是
     */
    public static boolean isAbsoluteUrl(String url) {
        if (url == null) {
            PhX.log().e(TAG, "url is null");
            return false;
        }
        if (url.startsWith("http://")) {
            PhX.log().i(TAG, "url is " + url);
            return true;
        } else if (url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    /**
     * Whether curl succeeds
     *
     * @param code start Returns
     * @return true means execute successfully
     */
    public static boolean isSuccess(int code) {
        // Accepts exactly the 2xx range: 200 and 299 give true, 199 and 300 give false.
        return code >= 200 && code < 300;
    }

    /**
     * Generate a new ID according to request parameters
     *
     * @param request request
     * @param suffix  id suffix
     * @return request recognition ID
     */
    public static String newId(Request request, String suffix) {
        synchronized (LOCK) {
            String docId = request.header(PhxFileTransferConstants.PARAM_DOC_ID);
            String docVersion = request.header(PhxFileTransferConstants.PARAM_DOC_VERSION);
            String docLib = request.header(PhxFileTransferConstants.PARAM_DOC_LIB);
            String docType = request.header(PhxFileTransferConstants.PARAM_DOC_TYPE);
            String tokenUrl = request.header(PhxFileTransferConstants.PARAM_TOKEN_URL);
            String fullPath = request.header(PhxFileTransferConstants.PARAM_FULL_PATH);
            String fileName = request.header(PhxFileTransferConstants.PARAM_FILE_NAME);
            String finalSite = request.header(PhxFileTransferConstants.PARAM_FINAL_SITE);
            String folderPath = request.header(PhxFileTransferConstants.PARAM_FOLDER_PATH);
            String targetSite = request.header(PhxFileTransferConstants.PARAM_TARGET_SITE);
            String thumbSize = request.header(PhxFileTransferConstants.PARAM_THUMB_SIZE);
            // The concatenation order fixes the id, not the order of the reads above: tokenUrl
            // comes third and thumbSize eighth, and changing the order changes every id. Values
            // are joined without separators.
            String all = docId + docVersion + tokenUrl + docLib + docType + fullPath + fileName
                    + thumbSize + folderPath + finalSite + targetSite;
            // The hash from PhxSHA256Utils.encrypt comes first and suffix is appended unhashed, so
            // ids built from the same headers differ only in their suffix.
            return PhxSHA256Utils.encrypt(all) + suffix;
        }
    }
}
