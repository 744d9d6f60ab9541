/*
 * Base holder for the error code, message and detail shared by response beans. errCode is 0 and
 * both strings are null until their setters run.
 */
package com.huawei.cbg.phoenix.face.network;

/**
 * 网络接口返回的bean
 */
public class PxResponseBaseBean {
    private int errCode;
    private String errMsg;
    private String errDetail;

    public int getErrCode() {
        return errCode;
    }
    public String getErrDetail() {
        return errDetail;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrDetail(String errDetail) {
        this.errDetail = errDetail;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
