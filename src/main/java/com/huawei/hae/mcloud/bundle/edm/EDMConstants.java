/*
 * Holds the fixed values the upload code shares: result codes, HTTP header names,
 * request-parameter keys, host names and URL pieces, and message templates. The templates are
 * meant for String.format. MultiFile uses CODE_SUCCESS, CODE_MULTI_FAILED and several of the
 * messages to build its final batch result. The private constructor keeps the class from being
 * instantiated.
 */
package com.huawei.hae.mcloud.bundle.edm;

/**
 * EDM constants
 */
public class EDMConstants {
    /**
     * SDK version
     */
    public static final String VERSION_NAME = "1.4.6";
    /**
     * Upload status flag
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * Numeric outcome codes: CODE_SUCCESS is 200, CODE_FAILED is -1, and the other codes sit in
     * the 14001 to 14004 range.
     */
    public static final int CODE_FAILED = -1;
    public static final int CODE_PARAM_ERROR = 14001;
    public static final int CODE_DECRYPT_FAILED = 14002;
    public static final int CODE_RESUME_FAILED = 14003;
    /**
     * MultiFile uses this code in two places: on each file that was not reached when a batch is
     * paused or cancelled, and as the overall batch code whenever the failure list is not empty.
     */
    public static final int CODE_MULTI_FAILED = 14004;
    /**
     * Log flag
     */
    public static final String TAG = "EDM";
    /**
     * Header flag
     */
    public static final String HEADER_RANGE = "Range";
    /**
     * Header names are sent as written, so their exact spelling and case matter to the receiving
     * side.
     */
    public static final String HEADER_VERSION = "version";
    public static final String HEADER_IMEI = "Hw-Imei-Number";
    public static final String HEADER_EDM_TOKEN = "EDM-Token";
    /**
     * Param flag
     */
    public static final String PARAM_DOC_ID = "docId";
    public static final String PARAM_DOC_VERSION = "docVersion";
    public static final String PARAM_FILE_NAME = "fileName";
    public static final String PARAM_FINAL_SITE = "finalSite";
    public static final String PARAM_TOKEN_URL = "tokenUrl";
    public static final String PARAM_IS_HTTPS = "isHttps";
    public static final String PARAM_FULL_PATH = "fullPath";
    public static final String PARAM_FOLDER_PATH = "folderPath";
    public static final String PARAM_THUMB_SIZE = "thumbSize";
    /**
     * Keys for three block-size settings, one for 4G, one for Wi-Fi and one for other networks.
     */
    public static final String PARAM_4G_BLOCK_SIZE = "blockSize4G";
    public static final String PARAM_WIFI_BLOCK_SIZE = "blockSizeWifi";
    public static final String PARAM_3G_2G_BLOCK_SIZE = "blockSizeOther";
    public static final String PARAM_DOC_TYPE = "docType";
    public static final String PARAM_DOC_LIB = "docLib";
    public static final String PARAM_SUB_TYPE = "subType";

    /**
     * Value used for the docLib key when no other value is given.
     */
    public static final String DEFAULT_DOC_LIB = "edm";
    /**
     * URL
     */
    public static final String HOST_SG = "site-sg.example";
    public static final String HOST_BETA = "site-beta.example";
    public static final String HOST_MEDCS = "mirror.example";
    /**
     * The scheme prefixes already end in "://", so a host can be appended directly, and EDM_PATH
     * begins with "/", so it can follow the host.
     */
    public static final String HTTP_HEAD = "http://";
    public static final String HTTPS_HEAD = "https://";
    public static final String EDM_PATH = "/edoc/mobile/public";
    /**
     * HOST_SG is one of these entries, while HOST_BETA and HOST_MEDCS are not.
     */
    public static final String[] sites = {
        "site.example",
        "site-in.example",
        "site-pk.example",
        "site-bh.example",
        "site-om.example",
        "site-sg.example",
        "site-sa.example",
        "site-au.example",
        "site-ru.example",
        "site-tr.example",
        "site-de.example",
        "site-uk.example",
        "site-ca.example",
        "site-mx.example",
        "site-br.example",
        "site-us.example",
        "site-za.example",
        "site-ng.example",
        "site-ae.example",
    };
    /**
     * Log message
     */
    public static final String MESSAGE_PARAM_REQUIRED = "%s parameter is required.";
    /**
     * Each %s takes a parameter name or a value, in the order the template gives.
     */
    public static final String MESSAGE_FINAL_SITE_ERROR = "%s isn't finalSite.";
    public static final String MESSAGE_PARAM_EMPTY = "%s parameter can't empty.";
    public static final String MESSAGE_PARAM_NO_FILE = "No files.";
    public static final String MESSAGE_PARAM_NOT_FILE = "%s isn't a file.";
    public static final String MESSAGE_PARAM_FILE_NOT_EXISTS = "%s isn't exists.";
    public static final String MESSAGE_PARAM_NOT_FOLDER = "%s isn't a folder.";
    public static final String MESSAGE_TASK_NOT_EXISTS = "%s task isn't exists.";
    /**
     * This template takes two arguments: the parameter name first, then the value that was
     * rejected.
     */
    public static final String MESSAGE_VERSION_ERROR = "%s parameter is %s, it must be start with V and end with number.";
    public static final String MESSAGE_THUMB_SIZE_ERROR = "%s parameter is %s, it must be like '100*100'";
    public static final String MESSAGE_MULTI_FAILED = "Files upload failure!";
    public static final String MESSAGE_PAUSED = "Paused";
    public static final String MESSAGE_CANCELED = "Canceled";
    public static final String MESSAGE_SUCCESS = "All files upload success!";
    /**
     * Unlike most of the other messages, this one and the fixed status messages have no
     * placeholder.
     */
    public static final String INIT_FAILED_MESSAGE = "get best site failed.";

    private EDMConstants() {
    }
}
