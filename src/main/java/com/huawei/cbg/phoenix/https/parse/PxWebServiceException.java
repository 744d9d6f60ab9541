/*
 * Unchecked exception carrying a numeric error code, a message and a detail string for failed web
 * calls. PxResponseParse throws it with the envelope's errCode, errMsg and errDetail, or with
 * 10002 when parsing fails.
 */
package com.huawei.cbg.phoenix.https.parse;

public class PxWebServiceException extends RuntimeException {

    private String errDetail;

    private int errorCode = -1;

    private String message;

    public PxWebServiceException(int errorCode, String message) {
        this(errorCode, message, (String) null);
    }

    public PxWebServiceException(int errorCode, String message, String errDetail) {
        this(errorCode, message, errDetail, null);
    }

    /**
     * Every coded constructor ends here. The message is kept both as the Throwable message and in
     * its own field, so setMsg later changes getMsg but not getMessage.
     */
    public PxWebServiceException(int errorCode, String message, String errDetail, Throwable cause) {
        super(message, cause);
        this.message = message;
        this.errDetail = errDetail;
        this.errorCode = errorCode;
    }

    public PxWebServiceException(int errorCode, String message, Throwable cause) {
        this(errorCode, message, null, cause);
    }

    /**
     * The message-only constructors leave errorCode at -1 and the message field unset, so getMsg
     * returns null while getMessage returns the text.
     */
    public PxWebServiceException(String message) {
        super(message);
    }

    public PxWebServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getErrDetail() {
        return this.errDetail;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMsg() {
        return this.message;
    }

    public void setErrDetail(String errDetail) {
        this.errDetail = errDetail;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WebServiceException{message='" + this.message + '\'' + ", errDetail='" + this.errDetail + '\'' + ", errorCode=" + this.errorCode + '}' + super.toString();
    }
}
