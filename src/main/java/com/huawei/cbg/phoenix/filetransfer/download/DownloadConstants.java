/*
 * Holds the shared constants for the download package: buffer and range sizes, status message
 * types, error codes with their messages, HTTP header names and the keys of the options map.
 * DownloadDispatcher reads the KEY_* entries and HEADER_RANGE when it turns a caller's options map
 * into a request. PxDownload writes CLASS_NAME, METHOD_NAME and START_TIME into that map before
 * submitting it.
 */
package com.huawei.cbg.phoenix.filetransfer.download;

/**
 * Constants only; the private constructor blocks instantiation.
 */
public class DownloadConstants {
    /**
     * 8 * 1024 = 8192 bytes.
     */
    public static final int BUFFER_SIZE = 8 * 1024;
    // Range分割サイズ（4M）
    public static final long RANGE_SIZE = 1024 * 1024 * 4;
    /**
     * A bare count with no unit given here.
     */
    public static final int EACH_TEMP_SIZE = 16;
    /**
     * Evaluated once when the class is initialised, so it follows the processor count at that
     * moment; a device reporting 8 processors gives 9.
     */
    public static final int RANGE_COUNTS_MAX = Runtime.getRuntime().availableProcessors() + 1;
    // SDカードバッファ（1M）
    public static final long BUFFER_SDCARD = 1024 * 1024;
    /**
     * The values 1 to 4 are separate status tags, so each must stay distinct.
     */
    public static final int ERROR = 1;
    public static final int SUCCESS = 2;
    public static final int PROGRESS = 3;
    public static final int START = 4;

    /**
     * PxDownload stores its class name under this key, and submit copies it into the request's
     * groupName.
     */
    public static final String CLASS_NAME = "className";
    /**
     * Submit copies the entry point's name ("download" or "downloadBySinglethread") from this key
     * into the request's remark.
     */
    public static final String METHOD_NAME = "methodName";
    /**
     * Holds the System.currentTimeMillis() value taken in downloadUtil before the request is
     * queued.
     */
    public static final String START_TIME = "startTime";

    // 下载任务失败
    public static final int CODE_FAILED = -1;

    // 保存文件名未设置 错误码
    public static final int ERROR_CODE_FILENAME_EMPTY = 12001;

    // SDカードの空き容量不足 错误码
    public static final int ERROR_CODE_SDCARD_FREE_SPACE_NOT_ENOUGH = 12002;

    //  部分サーバが断点継続転送をサポートせず、Content-Lengthのfile sizeが返されていないか、サーバから返されたfile sizeが0
    public static final int ERROR_CODE_SERVER_FILE_LENGTH_EMPTY = 12003;

    // ファイルチェック失敗 错误码
    public static final int ERROR_CODE_VERIFY_FILE_FAILED = 12004;

    // ファイル書き込みエラー 错误码
    public static final int ERROR_CODE_WRITING_FILE = 12005;

    // 部分サーバーはヘッダーdowload md5、crcヘッダーチェックコードを返さない 错误码
    public static final int ERROR_CODE_SERVER_CHECK_CODE_EMPTY = 12006;

    // 下载的body是文本 错误码
    public static final int ERROR_CODE_BODY_IS_TEXT = 12007;

    // 保存文件名未设置 错误信息
    public static final String ERROR_MESSAGE_FILENAME_EMPTY = "Filename should be not null";

    // SDカードの空き容量不足 错误信息
    public static final String ERROR_MESSAGE_SDCARD_FREE_SPACE_NOT_ENOUGH = "The free space of sdcard is not enough";

    //  部分サーバが断点継続転送をサポートせず、Content-Lengthのfile sizeが返されていないか、サーバから返されたfile sizeが0
    public static final String ERROR_MESSAGE_SERVER_FILE_LENGTH_EMPTY =
            "The server does not support the breakpoint download and dose not return to content-length";

    // ファイルチェック失敗 错误信息
    public static final String ERROR_MESSAGE_VERIFY_FILE_FAILED = "File check failed";

    // ファイル書き込みエラー 错误信息
    public static final String ERROR_MESSAGE_WRITING_FILE = "An error occurred while writing the file";

    // サーバーがヘッダーdowload md5、crcヘッダーチェックコードを返さない 错误信息
    public static final String ERROR_MESSAGE_SERVER_CHECK_CODE_EMPTY = "The server does not return check code";

    // 下载的body是文本 错误信息
    public static final String ERROR_MESSAGE_BODY_IS_TEXT = "The response body is error by returning text";

    /**
     * Log tag shared by the dispatcher thread and the pause and cancel logs.
     */
    public static final String TAG = "PhxDownloadThread";

    /**
     * Header names looked up on download responses for check codes.
     */
    public static final String DOWNLOAD_CRC32 = "PxEdmSdk-Content-CRC32";
    public static final String DOWNLOAD_MD5STRING = "MD5String";
    public static final String DOWNLOAD_CONTENT_MD5 = "Content-MD5";
    /**
     * Standard HTTP header names.
     */
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_RANGE = "Content-Range";
    /**
     * Submit sets this header to "bytes=0-1" on every request.
     */
    public static final String HEADER_RANGE = "Range";
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * Keys read from the caller's options map, or from its nested "header" map for taskId and
     * priority.
     */
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_BODY = "body";
    public static final String KEY_PATH = "path";
    public static final String KEY_FILE_NAME = "fileName";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CODE = "code";
    public static final String KEY_HEADER = "header";
    /**
     * Read as a string; when absent, submit stores "true" in the header map.
     */
    public static final String KEY_NEED_COOKIE = "needCookie";

    private DownloadConstants() {

    }
}
