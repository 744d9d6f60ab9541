/*
 * Serializable bean that PhxFileUploadTask fills from the upload response JSON with Gson.
 * PhxFileUpload treats status 0 as success and passes the whole object back as JSON; for any other
 * status it reports code and msg instead.
 */
package com.huawei.cbg.phoenix.filetransfer.upload.bean;

import java.io.Serializable;

public class UploadResult implements Serializable {
    private static final long serialVersionUID = 1397999659767145633L;
    private String cid;
    /**
     * Only status decides success; code and msg matter only when status is not 0.
     */
    private int status;
    private int code;
    private String msg;

    private Doc doc;

    public String getCid() {
        return cid;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Doc getDoc() {
        return doc;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setDoc(Doc doc) {
        this.doc = doc;
    }
}
