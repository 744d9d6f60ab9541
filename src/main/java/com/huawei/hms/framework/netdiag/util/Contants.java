package com.huawei.hms.framework.netdiag.util;

/**
 * Constant groups whose int values are compared by value, so values within one interface must stay
 * distinct.
 */
public class Contants {
    /**
     * Read as milliseconds, 300000 is five minutes, 600000 ten minutes, 3600000 one hour and 60000
     * one minute.
     */
    public interface NetDiagBase {
        // request time threshold
        int REQUEST_BAD_THRESHOLD = 2;

        // request time threshold
        int REQUEST_GOOD_THRESHOLD = 3;

        // Cache effective time
        long NETDIAGINFO_VALIDTIME = 300000L;

        // Cache can store maximum number
        int MAX_ENTRIES = 16;

        // Detect first time
        long DETECT_FIRST_TIME = 300000L;

        // Detect Successful rest time
        long DETECT_REST_TIME = 3600000L;

        // interval growth time
        long INTERVAL_GROWTH_TIME = 600000L;

        // http interception count
        int HTTP_INTERCEPTION_COUNT = 3;

        // http interception single time
        int HTTP_INTERCEPTION_SINGLE_TIME = 60000;

        // http interception multi time
        long HTTP_INTERCEPTION_MULTI_TIME = 300000L;
    }

    /**
     * 204 marks a reachable check endpoint and equals ExceptionCode.EXCEPTION_CODE_DETECT_SUCCESS,
     * so a raw HTTP status and a detect result compare directly.
     */
    public interface HttpDetect {
        // HTTP URI Base Information
        String BASE_URI = "detectserivce/checkConnectivity";

        // Http connect code
        int HTTP_CONNECT_CODE = 204;

        // Http invalid interface code
        int HTTP_INVALID_CODE = 404;

        // Http connect time out
        int HTTP_TIME_OUT = 5000;
    }

    /**
     * Method and header names used by NetDiagUtil.getConnectDetail for the connectivity request.
     */
    public interface Connect {
        // Http Connect method
        String CON_METHOD_POST = "POST";

        // Http app id
        String CON_APP_ID = "App-ID";

        // Http app name
        String CON_APP_NAME = "App-Name";
    }

    public interface BroadcastAction {
        // Standard of NetDiag Broadcast
        String NETDIAG_PERMISSION = "com.huawei.network.permission.NETDIAG_BROADCAST";

        // Broadcast of Power Mode
        String POWER_MODE = "huawei.intent.action.POWER_MODE_CHANGED_ACTION";
    }

    public interface Source {
        // message from broadcast
        String MESSAGE_FROM_BROAD = "broad";

        // message from timer
        String MESSAGE_FROM_TIMER = "timer";
    }

    public interface NetType {
        // NetType unknown
        int TYPE_UNKNOWN = 0;

        // NetType wifi
        int TYPE_WIFI = 1;

        // NetType mobile
        int TYPE_MOBILE = 2;
    }

    /**
     * POWER_SAVER_MODE 4 is what NetDiagUtil.readPowerSaverMode returns when platform power save
     * is on. DEFAULT_DATA_MODE 1 and the data saver values 2 and 3 match the restrict-background
     * statuses disabled, whitelisted and enabled from ConnectivityManager.
     */
    public interface SysControl {
        int DEFAULTVALUE_POWER_SAVER = 0;

        int DEFAULT_DATA_SAVER = 0;

        int DATA_SAVER_IN_WHITELIST = 2;

        int DATA_SAVER_OUTSIDE_WHITELIST = 3;

        int POWER_SAVER_MODE = 4;

        int POWER_PERFORMANCE_MODE = 5;

        int DEFAULT_POWER_MODE = 1;

        int DEFAULT_DATA_MODE = 1;

        int POWER_MODE_DEFAULT_RETURN_VALUE = 0;

        // System Control detect domain
        String DETECT_DOMAIN = "com.huawei.cloud.networkcheck";
    }

    /**
     * Failures use the 1112xx range, while success reuses HTTP 204, so both kinds share one int
     * result space.
     */
    public interface ExceptionCode {
        // no active in future
        int EXCEPTION_CODE_FUTURE_ERROR = 111200;

        // app id is invalid
        int EXCEPTION_CODE_APPID_ERROR = 111201;

        // GRS get error
        int EXCEPTION_CODE_GRS_ERROR = 111202;

        // detect ip address format error
        int EXCEPTION_CODE_IP_FORMAT_ERROR = 111203;

        // detect ip address is special error
        int EXCEPTION_CODE_IP_SPECIAL_ERROR = 111204;

        // detect ping timeout
        int EXCEPTION_CODE_PING_TIMEOUT = 111205;

        // detect success
        int EXCEPTION_CODE_DETECT_SUCCESS = 204;
    }

    // Detect Model Difference
    public interface DetectModel {
        /**
         * A value of -1 means no model has been chosen.
         */
        int DIAG_TYPE_HTTP = 1;

        int DIAG_TYPE_PING = 0;

        int DIAG_TYPE_DEFAULT = -1;
    }

    // Policy Control Difference
    public interface ControlPolicyType {
        /**
         * Each value names one power mode and data saver pairing; the 17 values 0 to 16 must stay
         * unique.
         */
        int TYPE_DEFAULT_CONTROLPOLICY = 0;

        int TYPE_NORMAL_DISABLE = 1;

        int TYPE_NORMAL_ENABLE_INWHITELIST = 2;

        int TYPE_NORMAL_ENABLE_OUTSIDE_WHITELIST = 3;

        int TYPE_POWERSAVER_DISABLE = 4;

        int TYPE_POWERSAVER_ENABLE_INWHITELIST = 5;

        int TYPE_POWERSAVER_ENABLE_OUTSIDE_WHITELIST = 6;

        int TYPE_PERFORMANCE_DISABLE = 7;

        int TYPE_PERFORMANCE_ENABLE_INWHITELIST = 8;

        int TYPE_PERFORMANCE_ENABLE_OUTSIDE_WHITELIST = 9;

        int TYPE_DEFAULTPOWER_DEFAULT_DATASAVER = 10;

        int TYPE_POWERSAVER_DEFAULT_DATASAVER = 11;

        int TYPE_PERFORMANCE_DEFAULT_DATASAVER = 12;

        int TYPE_DEFAULT_POWERSAVER_DISABLE = 13;

        int TYPE_DEFAULT_POWERSAVER_ENABLE_INWHITELIST = 14;

        int TYPE_DEFAULT_POWERSAVER_ENABLE_OUTSIDE_WHITELIST = 15;

        int TYPE_DEFAULT_POWERSAVER_DEFAULT_DATASAVER = 16;
    }

    // Policy Doze Difference
    public interface SysControlType {
        int TYPE_NO_SYSCONTROL = 0;

        int TYPE_IN_DOZE_STANDBY = 1;

        int TYPE_IN_DOZE_NOTSTANDBY = 2;

        int TYPE_IN_NOTDOZE_STANDBY = 3;

        int TYPE_IN_NOTDOZE_NOTSTANDBY = 4;

        int TYPE_OUT_DOZE_STANDBY = 5;

        int TYPE_OUT_DOZE_NOTSTANDBY = 6;

        int TYPE_OUT_NOTDOZE_STANDBY = 7;

        int TYPE_OUT_NOTDOZE_NOTSTANDBY = 8;
    }

    // Exc control Difference
    public interface HwControlType {
        int TYPE_NO_HWCONTROL = 0;

        int TYPE_FREEZE = 1;
    }

    // SignalStrength threshold
    public interface SignalThreshold {
        int STRENGTH_DEFAULT_VALUE = -90;

        int SIGNAL_INTERVAL = 10;

        /**
         * IS_FREEZE is exactly 100 above DELAY_INTERVAL (60100 against 60000).
         */
        long IS_FREEZE = 60100L;

        long DELAY_INTERVAL = 60000L;
    }

    // NetDiag message Distinguish
    public interface NetDiagDistinguish {
        /**
         * The four identifiers 1000 to 1003 must stay distinct.
         */
        int SIGNAL_CACHE_UPDATE = 1001;

        int NETWORK_CACHE_UPDATE = 1002;

        int SYSCONTROL_CACHE_UPDATE = 1000;

        int DETECT_CACHE_UPDATE = 1003;
    }

    // NetDiag policy mode
    public interface PolicyMode {
        /**
         * PING_AND_HTTP (3) equals ONLY_PING | ONLY_HTTP.
         */
        int NOTHING = 0;

        int ONLY_PING = 1;

        int ONLY_HTTP = 2;

        int PING_AND_HTTP = 3;
    }
}
