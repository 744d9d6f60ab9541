/*
 * Checked exception whose message names which required argument or state was missing or invalid.
 * Callers pass one of the constants below to the constructor.
 */
package com.huawei.hwidauth.api;

public class ParmaInvalidException extends Exception {
    public static final String ACTIVITY_INVALID = "Actvity status invalid";
    public static final String APPID_INVALID = "Appid is null";
    public static final String AT_EMPTY = "AT is empty";
    public static final String CONTEXT_INVALID = "Context is null";
    public static final String JSON_INVALID = "jsonObject is null";
    public static final String REDIRECURI_INVALID = "RedirectUri is null";
    public static final String RESULTCALLBACK_EMPTY = "resultCallback is empty";
    public static final String RESULT_CALLBACK_INVALID = "ResultResultCallBack is null";
    public static final String SN_IMEI_INVALID = "Sn and Imei are null";

    /**
     * The text goes straight to Exception, so getMessage returns it unchanged.
     */
    public ParmaInvalidException(String message) {
        super(message);
    }
}
