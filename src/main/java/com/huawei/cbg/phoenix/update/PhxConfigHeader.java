/*
 * Gathers the device, locale, app and user identity into a serializable object when it is
 * constructed. PhxAppManagement turns the object into JSON with Gson and sends that JSON as the
 * header string of its requests. Every field except userId is a snapshot taken at construction and
 * changes only through its setter. getUserId asks the current account again on each call and
 * writes the answer back into userId.
 */
package com.huawei.cbg.phoenix.update;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.modules.IPhxAccount;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;

import java.io.Serializable;

/**
 * Json Header
 */
public class PhxConfigHeader implements Serializable {
    private static final long serialVersionUID = -9096285084416219116L;
    private String area;
    private String lang;
    private String sysVersion;
    private String appVersionCode;
    private String appVersionName;
    private String deviceModel;
    private String deviceBrand;
    private String deviceId;
    private String applicationId;
    private String userId;

    /**
     * The constructor reads PxDeviceInfo and PhX once for each field, so the PhX application
     * context and app id must already be available when a header is built.
     */
    public PhxConfigHeader() {
        this.area = PxDeviceInfo.getCountry();
        this.lang = PxDeviceInfo.getLocal();
        this.sysVersion = PxDeviceInfo.getAndroidVersion();
        this.appVersionCode = PxDeviceInfo.getVersionCode(PhX.getApplicationContext());
        this.appVersionName = PxDeviceInfo.getVersionName(PhX.getApplicationContext());
        this.deviceModel = PxDeviceInfo.getDeviceModel();
        this.deviceBrand = PxDeviceInfo.getDeViceBrand();
        this.deviceId = PxDeviceInfo.getDeviceId();
        this.applicationId = PhX.getAppId();
        // If no account or user is available at this point, userId is still null, so the call
        // returns null and the field stays null.
        this.userId = getUserId();
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getArea() {
        return area;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getLang() {
        return lang;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    /**
     * On each call this looks up the current account user and overwrites userId with that user's
     * name. It falls back to the stored value only when there is no account or no user info. So a
     * value given to setUserId lasts only while nobody is logged in.
     */
    public String getUserId() {
        IPhxAccount accountInfo = PhX.account();
        if (accountInfo != null) {
            IPhxAccount.PxUser userInfo = accountInfo.getUserInfo();
            if (userInfo != null)
                userId = userInfo.getUserName();
        }
        return userId;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Only applicationId appears in the string. The other fields, including device and user
        // data, are left out.
        return "PhxConfigHeader{" +
                ", applicationId='" + applicationId + '\'' +
                '}';
    }
}
