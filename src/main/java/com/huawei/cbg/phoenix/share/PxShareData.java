/*
 * Holds the settings for one share action: what kind of content to share (PxShareEnum), which
 * WeChat or QQ target to use (PxShareChooseEnum), and the text, URLs, image, audio and
 * mini-program fields for that content. It is a plain mutable bean that declares Serializable, and
 * nothing in it checks that the fields match the chosen type.
 */
package com.huawei.cbg.phoenix.share;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PxShareData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is rebuilt, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -8879376503343453224L;
    //分享类型
    private PxShareEnum shareType;
    //分享途径
    private PxShareChooseEnum shareChoose;

    /**
     * This is a free-form string that is stored and returned as is, with no check against any set
     * of styles.
     */
    private String dialogStyle;

    //分享title
    private String title;
    //分享描述
    private String descrption;
    //网络分享图片url
    private String imgUrl;
    //分享目标url
    private String targetUrl;

    /**
     * The bitmap is held by reference, so the caller's Bitmap object and this field are the same
     * instance.
     */
    private Bitmap bitmap;

    /**
     * The field defaults to 0 when setExtInt is never called.
     */
    private int extInt;

    private String appName;
    //本地分享图片url
    private String localImgUrl;

    private String audioUrl;

    private String musicUrl;

    private String webUrl;

    private String webPageUrl;

    private String userName;

    private String miniprogramType;

    private String miniprogramPath;

    private String miniprogramAppId;

    /**
     * Every getter returns its field exactly as stored. A reference field that was never set
     * returns null.
     */
    public String getAppName() {
        return appName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDescrption() {
        return descrption;
    }

    public String getDialogStyle() {
        return dialogStyle;
    }

    public int getExtInt() {
        return extInt;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLocalImgUrl() {
        return localImgUrl;
    }

    public String getMiniprogramAppId() {
        return miniprogramAppId;
    }

    public String getMiniprogramPath() {
        return miniprogramPath;
    }

    public String getMiniprogramType() {
        return miniprogramType;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public PxShareChooseEnum getShareChoose() {
        return shareChoose;
    }

    public PxShareEnum getShareType() {
        return shareType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Every setter stores the value it is given, with no check for null or for format, and
     * replaces any earlier value.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public void setDialogStyle(String dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public void setExtInt(int extInt) {
        this.extInt = extInt;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    public void setMiniprogramAppId(String miniprogramAppId) {
        this.miniprogramAppId = miniprogramAppId;
    }

    public void setMiniprogramPath(String miniprogramPath) {
        this.miniprogramPath = miniprogramPath;
    }

    public void setMiniprogramType(String miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setShareChoose(PxShareChooseEnum shareChoose) {
        this.shareChoose = shareChoose;
    }

    public void setShareType(PxShareEnum shareType) {
        this.shareType = shareType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
