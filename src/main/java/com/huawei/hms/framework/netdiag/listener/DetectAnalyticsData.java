/*
 * Holds the fields of a network-diagnosis analytics record, and each new instance already carries
 * the SDK version and the interface name; the key constants give the other fields fixed names.
 */
package com.huawei.hms.framework.netdiag.listener;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class DetectAnalyticsData extends HianalyticsBaseData {

    public static final String SDK_VERSION = "sdk_version";
    public static final String IF_NAME = "if_name";
    public static final String IF_NAME_NETDIAG = "NetworkKit-netdiag";

    public static final String REQ_START = "rc_req_start_time";
    public static final String REQ_TOTAL_TIME = "req_total_time";
    public static final String REQ_END_TIME = "req_end_time";
    public static final String DOMAIN = "domain";
    public static final String ERROR_CODE = "error_code";

    /**
     * The two preset values are stored at construction, so they are present before any caller adds
     * timing, domain or error fields.
     */
    public DetectAnalyticsData() {
        put(SDK_VERSION, "4.0.20.301");
        put(IF_NAME, IF_NAME_NETDIAG);
    }
}
