/*
 * Sends messages and exceptions to MLog under the EDM tag. It also builds one-line trace strings
 * that mark a method's start with its arguments and its end with its result. Arguments are
 * rendered recursively: arrays, including primitive ones, print their elements, and maps print as
 * braces of key:value pairs. Anything else uses its string form.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class LogUtils {

    private LogUtils(){}

    public static void p(String msg) {
        MLog.p("EDM", msg);
    }

    public static void w(Throwable throwable){
        MLog.w("EDM", "", throwable);
    }

    /**
     * Example: buildStart(this, "get", "a", new int[]{1, 2}) in a class Foo gives Foo.get start.
     * inParams:a | [1, 2], and a null argument prints as null.
     */
    public static String buildStart(Object object, String methodName, Object... inParams) {
        StringBuilder logSb = new StringBuilder(generateMessage(object, methodName, "start. inParams:"));
        if (inParams != null && inParams.length > 0) {
            int loop = 0;
            int len = inParams.length;
            for (loop = 0; loop < len; loop++) {
                if (loop != 0) logSb.append(" | ");
                if (inParams[loop] != null && inParams[loop].getClass().isArray()) {
                    logSb.append(array2String(inParams[loop]));
                } else if (inParams[loop] != null && inParams[loop] instanceof Map) {
                    // Any Map is accepted whatever its key and value types, since only the string
                    // form of each is used.
                    logSb.append(map2String((Map<String, Object>) inParams[loop]));
                } else {
                    logSb.append(inParams[loop]);
                }
            }
        }
        return logSb.toString();
    }

    public static String buildEnd(Object object, String methodName, Object outParams) {
        StringBuilder logSb = new StringBuilder(generateMessage(object, methodName, "end. outParams:"));
        // A null result adds nothing after the label.
        if (outParams != null) {
            logSb.append(outParams.toString());
        }
        return logSb.toString();
    }

    private static String map2String(Map<String, Object> map) {
        String result = null;

        // A null or empty map yields null, which the caller appends as the text null.
        if (map != null && !map.isEmpty()) {
            StringBuilder sb = new StringBuilder("{");
            Object key = null;
            Object value = null;
            for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                value = map.get(key);
                // The separator goes before an entry only when something is already written and
                // the value is non-null and not a map, so a:1 followed by b:null in that order
                // prints as {a:1b:null}.
                if (sb.length() > 1 && value != null && !(value instanceof Map))
                    sb.append(", ");
                sb.append(key).append(":");

                if (value != null && value.getClass().isArray()) {
                    sb.append(array2String(value));
                } else if (value != null && value instanceof Map) {
                    sb.append(map2String((Map<String, Object>) value));
                } else {
                    sb.append(value);
                }
            }

            sb.append("}");
            result = sb.toString();
        }

        return result;
    }

    private static String array2String(Object array) {
        // Object arrays go through Arrays.toString, so nested arrays show their default identity
        // text; primitive arrays are walked by reflection, e.g. int[]{1, 2} gives [1, 2].
        if (array instanceof Object[]) {
            return Arrays.toString((Object[]) array);
        }
        int len = Array.getLength(array);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < len; i++) {
            if (i != 0) sb.append(", ");
            sb.append(Array.get(array, i));
        }
        return sb.append("]").toString();
    }

    private static String generateMessage(Object object, String methodName, String desc) {
        // A Class argument lets static callers name their own class; object must be non-null,
        // since getClass is called on it otherwise.
        Class<?> clazz = (object instanceof Class) ? (Class<?>) object : object.getClass();
        return new StringBuilder().append(clazz.getSimpleName()).append(".").append(methodName)
                .append(" ").append(desc).toString();
    }
}
