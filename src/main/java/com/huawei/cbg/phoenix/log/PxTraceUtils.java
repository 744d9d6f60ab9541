/*
 * Builds trace ids by prefixing a random UUID with "PX_", giving 39 characters.
 */
package com.huawei.cbg.phoenix.log;

import java.util.UUID;

public class PxTraceUtils {

    private final static String PHOENIX_LOG_PREFIX = "PX_";

    public static String getTraceId() {
        return PHOENIX_LOG_PREFIX + UUID.randomUUID().toString();
    }
}
