/*
 * Static helpers for the network layer. They build cache keys, format start and end log lines, and
 * read request flags for cache-only mode, needCookie, main-thread callbacks and logout urls.
 * buildStart and buildEnd share generateMessage for the "Class.method" prefix and differ only in
 * the suffix.
 */
package com.huawei.cbg.phoenix.filetransfer.network;

import com.huawei.cbg.phoenix.filetransfer.network.callback.NetworkCallback;
import com.huawei.cbg.phoenix.util.PxMapUtils;
import com.huawei.cbg.phoenix.util.PxStringUtils;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * 工具类
 *
 */
public class NetworkUtils {
    public static String buildKey(String url, String apiName) {
        if (PxStringUtils.isEmpty(apiName)) {
            return url;
        }
        return new StringBuilder(url).append("_").append(apiName).toString();
    }

    /**
     * Builds a log line "Simple.method start. inParams:" followed by the params joined with " | ".
     * Arrays and maps are expanded, and null prints as "null".
     */
    public static String buildStart(Object type, String method, Object... params) {
        String message = generateMessage(type, method, "start. inParams:");
        StringBuilder messageBuilder = new StringBuilder(message);
        if (params != null && params.length > 0) {
            for (int i = 0, length = params.length; i < length; i++) {
                if (i != 0) {
                    messageBuilder.append(" | ");
                }
                String detail;
                if (params[i] != null && params[i].getClass().isArray()) {
                    // Object arrays and primitive arrays such as int[] are both rendered element
                    // by element.
                    detail = PxMapUtils.arrayToString(params[i]);
                } else if (params[i] != null && params[i] instanceof Map) {
                    // The cast is unchecked and does not check entry types at this point.
                    detail = PxMapUtils.map2String((Map<String, String>) params[i]);
                } else {
                    // Any other value, null included, goes through StringBuilder.append(Object),
                    // which writes "null" for null. The continue skips the shared detail append
                    // below.
                    messageBuilder.append(params[i]);
                    continue;
                }
                messageBuilder.append(detail);
            }
        }
        return messageBuilder.toString();
    }

    /**
     * A Class argument is used directly; otherwise its runtime class is used. Network.class and a
     * Network instance both yield "Network", and type must not be null.
     */
    private static String generateMessage(Object type, String method, String suffix) {
        Class<?> cla;
        if (type instanceof Class) {
            cla = (Class<?>) type;
        } else {
            cla = type.getClass();
        }
        return cla.getSimpleName() + "." + method + " " + suffix;
    }

    /**
     * Same expansion as buildStart, with the suffix "end. outParams:".
     */
    public static String buildEnd(Object type, String method, Object... params) {
        String message = generateMessage(type, method, "end. outParams:");
        StringBuilder messageBuilder = new StringBuilder(message);
        if (params != null && params.length > 0) {
            for (int i = 0, length = params.length; i < length; i++) {
                if (i != 0) {
                    messageBuilder.append(" | ");
                }
                String detail;
                if (params[i] != null && params[i].getClass().isArray()) {
                    detail = PxMapUtils.arrayToString(params[i]);
                } else if (params[i] != null && params[i] instanceof Map) {
                    detail = PxMapUtils.map2String((Map<String, String>) params[i]);
                } else {
                    messageBuilder.append(params[i]);
                    continue;
                }
                messageBuilder.append(detail);
            }
        }
        return messageBuilder.toString();
    }

    /**
     * A null request gives false rather than throwing.
     */
    public static boolean onlyIfCached(Request request) {
        return request != null && request.cacheControl().onlyIfCached();
    }

    public static boolean needCookie(Headers headers) {
        if (headers != null) {
            String value = headers.get(NetworkConstants.HEADER_NEED_COOKIE);
            // The value is trimmed and compared ignoring case, so " TRUE " counts as true and a
            // missing header gives false.
            if (value != null && "true".equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null callback counts as not on the main thread.
     */
    public static boolean callbackIsInMainThread(NetworkCallback callback) {
        return callback != null && callback.isMainThread();
    }

    public static boolean isLogout(String url) {
        return url != null && (url.contains(NetworkConstants.CONTEXT_ROOT_MAG + "Logout")
                || url.contains(NetworkConstants.CONTEXT_ROOT_UMAG + "Logout"));
    }
}
