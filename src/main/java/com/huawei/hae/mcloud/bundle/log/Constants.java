/*
 * Shared constants for the logging code: error codes, the date patterns that name log files and
 * stamp each line, the file suffixes that cleanup matches, retention days, the default directory
 * name and the free-space threshold checked before each file write.
 */
package com.huawei.hae.mcloud.bundle.log;

import java.io.File;

/**
 * 日志常量类
 *
 */
public class Constants {
    public static final String ERROR_CODE_UPLOAD_FAILED = "MLD01";

    public static final String ERROR_CODE_NO_UPLOAD_FILE = "MLD02";

    public static final String ERROR_CODE_PARAM_ERROR = "MLD03";

    public static final String ERROR_CODE_NO_NETWORK = "MLD04";

    public static final String ERROR_CODE_UPLOAD_FAILED_MESSAGE = "%s,%s";

    /**
     * LogUtils parses and compares only the first eight characters of a log file name against this
     * pattern, both to decide whether a stored name is today's file and to date files for
     * deletion.
     */
    public static final String FILE_NAME_DAY_PATTERN = "yyyyMMdd";

    /**
     * Names each new log file, so the name starts with the eight-digit day the day-only pattern
     * reads back, followed by a space and the creation time.
     */
    public static final String SYSTEM_FILE_NAME_DAY_PATTERN = "yyyyMMdd HHmmss";

    public static final String LOG_PATTERN = "HHmmss.SSS";

    public static final String TIMESTAMP_PATTERN = "yyyyMMddHHmmss.SSS";

    public static final String LOG_FILE_SUFFIX_NAME = ".mlog";

    public static final String LOG_BAK_FILE_SUFFIX_NAME = ".bak";

    public static final String TAG = "log";

    /**
     * LogUtils.getDateBefore moves the current date back by this many days, and files dated
     * earlier than that cutoff are deleted.
     */
    public static final int LOG_SAVE_DATE = 7;

    public static final int LOGIN_CHECK_TIMEOUT = 10 * 60;

    public static final int SDCARD_LOG_FILE_SAVE_DAYS = 7;

    public static final String DEFAULT_LOG_FILE_DIR_NAME = "HuaweiSystem" + File.separator + "Lark";

    public static final String CACHE_USER_NAME = "user_name_";

    public static final String UNIPORTAL = "uniportal";

    public static final String APP_NAME = "appName";

    public static final String APP_VERSION = "appVersion";

    /**
     * Works out to 52,428,800 bytes; LogTools queues a file write only while free external space
     * is strictly greater than this.
     */
    public static final long DEFAULT_SIZE = 50L * 1024L * 1024L;

    public static final long MIN_BYTE = 5L * 1024L * 1024L;

    public static final String SYSTEM = "Log";
}
