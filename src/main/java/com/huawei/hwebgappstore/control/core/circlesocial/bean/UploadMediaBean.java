/*
 * Holds the reply to a media upload: a result code and message, two location strings and a list of
 * image entries, each exposed through a plain getter and setter with no checks or conversion.
 * Every field stays null until its setter is called, so readers should expect null for anything
 * the reply did not fill in.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.util.List;

/***
 *@description 上传媒体资源返回值
 */
public class UploadMediaBean {

    private String resultMsg;
    private String finalLocation;
    private String resultCode;
    private String temLocation;
    /**
     * The setter keeps the list reference it is given and the getter returns that same reference.
     */
    private List<ImageBean> imgUrlList;
    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getFinalLocation() {
        return finalLocation;
    }

    public void setFinalLocation(String finalLocation) {
        this.finalLocation = finalLocation;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTemLocation() {
        return temLocation;
    }

    public void setTemLocation(String temLocation) {
        this.temLocation = temLocation;
    }

    public List<ImageBean> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<ImageBean> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }


}
