/*
 * Shared constants for the download code: status codes set on requests, size limits, error codes
 * with their messages, keys read from the options map and the request header, and HTTP header
 * names. The private constructor prevents instances.
 */
package com.huawei.hae.mcloud.bundle.base.download;

public class DownloadConstants {

    /**
     * One more than the processor count, for example 5 on a 4-processor device; it is computed
     * once when the class loads.
     */
    public static final int RANGE_COUNTS_MAX = Runtime.getRuntime().availableProcessors() + 1;

    /**
     * Request status codes: Download marks cancelled requests ERROR and paused ones SUCCESS, and
     * uses 0 for a resumed request.
     */
    public static final int ERROR = 1;
    public static final int SUCCESS = 2;
    public static final int PROGRESS = 3;
    public static final int START = 4;

    /**
     * 1048576 is 1024 × 1024, and RANGE_SIZE, 4194304, is four times that.
     */
    public static final long BUFFER_SDCARD = 1048576;
    public static final long RANGE_SIZE = 4194304L;
    public static int BUFFER_SIZE = 8192;
    public static int EACH_TEMP_SIZE = 16;

    public static final String TAG = "Download";

    /**
     * Error codes run from 12001 to 12007, each paired with the message constant that follows it.
     */
    public static final int ERROR_CODE_FILENAME_EMPTY = 12001;
    public static final String ERROR_MESSAGE_FILENAME_EMPTY = "Filename should be not null";

    public static final int ERROR_CODE_SDCARD_FREE_SPACE_NOT_ENOUGH = 12002;
    public static final String ERROR_MESSAGE_SDCARD_FREE_SPACE_NOT_ENOUGH = "The free space of sdcard is not enough";

    public static final int ERROR_CODE_SERVER_FILE_LENGTH_EMPTY = 12003;
    public static final String ERROR_MESSAGE_SERVER_FILE_LENGTH_EMPTY = "The server does not support the breakpoint download and dose not return to content-length";

    public static final int ERROR_CODE_VERIFY_FILE_FAILED = 12004;
    public static final String ERROR_MESSAGE_VERIFY_FILE_FAILED = "File check failed";

    public static final int ERROR_CODE_WRITING_FILE = 12005;
    public static final String ERROR_MESSAGE_WRITING_FILE = "An error occurred while writing the file";

    public static final int ERROR_CODE_SERVER_CHECK_CODE_EMPTY = 12006;
    public static final String ERROR_MESSAGE_SERVER_CHECK_CODE_EMPTY = "The server does not return check code";

    public static final int ERROR_CODE_BODY_IS_TEXT = 12007;
    public static final String ERROR_MESSAGE_BODY_IS_TEXT = "The response body is error by returning text";

    /**
     * Keys of the options map passed to Download.download. taskId and priority are read from the
     * header map, and needCookie is copied from the options map into the header.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_BODY = "body";
    public static final String KEY_FILE_NAME = "fileName";
    public static final String KEY_PATH = "path";
    public static final String KEY_HEADER = "header";
    public static final String KEY_NEED_COOKIE = "needCookie";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_PRIORITY = "priority";

    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_RANGE = "Content-Range";
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HEADER_RANGE = "Range";

    public static final String DOWNLOAD_CONTENT_MD5 = "Content-MD5";
    public static final String DOWNLOAD_MD5STRING = "MD5String";
    public static final String DOWNLOAD_CRC32 = "EDM-Content-CRC32";

    /**
     * Also read from the options map by buildRequest, along with the larkOid key.
     */
    public static final String CLASS_NAME = "className";
    public static final String METHOD_NAME = "methodName";
    public static final String START_TIME = "startTime";

    private DownloadConstants() {

    }
}
