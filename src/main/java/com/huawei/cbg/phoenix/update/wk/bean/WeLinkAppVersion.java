/*
 * Mutable bean for a version-check response that carries a status, a message and an integer
 * version_status, with the detailed WeLinkAppVersionResult nested in result. Fields start as null
 * or 0 until they are set.
 */
package com.huawei.cbg.phoenix.update.wk.bean;

public class WeLinkAppVersion {

    private WeLinkAppVersionResult result;

    private String status;

    private String msg;

    private int version_status;

    public WeLinkAppVersion() {
        super();
    }

    public String getMsg() {
        return msg;
    }

    public WeLinkAppVersionResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public int getVersion_status() {
        return version_status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(WeLinkAppVersionResult result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion_status(int version_status) {
        this.version_status = version_status;
    }

    @Override
    public String toString() {
        // A null result prints as the text null, because string concatenation handles null without
        // calling toString.
        return "{result=" + result + ", " + "status=" + status + ", msg=" + msg + ", "
                + "version_status" + "=" + version_status + "}";
    }

}
