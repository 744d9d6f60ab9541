/*
 * Shared network values: a 15 000 ms HTTP timeout and the header names for the trace id and the
 * SDK version.
 */
package com.huawei.cbg.phoenix.https.common;

public class PxNetworkConstants {

    public static final int HTTP_TIME_OUT = 15 * 1000;

    public static final String HEADER_KEY_TRACE_ID = "traceId";

    public static final String HEADER_KEY_SDK_VERSION = "px_core_sdk_version";
}
