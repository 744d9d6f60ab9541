/*
 * Holds one crash report as eight strings and lets Android carry it through a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR is the factory Android calls to rebuild instances and arrays. Adding a
 * field means adding it at the same position in both the writer and the reader.
 */
package com.huawei.his.mcloud.core.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CrashInfo implements Parcelable {
    private String applicationId; // 应用ID
    private String appVersionName; // app 应用版本名
    private String runtimeVersionName; // 组件版本
    private String device; // 设备信息
    private String subUserId; // 终端用户所在的子账号ID
    private String crashLog; // 崩溃日志
    private String osType; // 系统类型
    private String osVersion; // 系统版本

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getRuntimeVersionName() {
        return runtimeVersionName;
    }

    public void setRuntimeVersionName(String runtimeVersionName) {
        this.runtimeVersionName = runtimeVersionName;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(String subUserId) {
        this.subUserId = subUserId;
    }

    public String getCrashLog() {
        return crashLog;
    }

    public void setCrashLog(String crashLog) {
        this.crashLog = crashLog;
    }

    public static Creator<CrashInfo> getCREATOR() {
        return CREATOR;
    }

    public CrashInfo() {
    }

    /**
     * Rebuilds an instance for CREATOR. The reads must keep the exact order of writeToParcel,
     * because a Parcel stores values by position, not by name. Swapping two lines here would
     * silently exchange those two fields.
     */
    protected CrashInfo(Parcel in) {
        applicationId = in.readString();
        appVersionName = in.readString();
        runtimeVersionName = in.readString();
        device = in.readString();
        subUserId = in.readString();
        crashLog = in.readString();
        osType = in.readString();
        osVersion = in.readString();
    }

    /**
     * Android finds this factory by reflection, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<CrashInfo> CREATOR = new Creator<CrashInfo>() {
        @Override
        public CrashInfo createFromParcel(Parcel in) {
            return new CrashInfo(in);
        }

        @Override
        public CrashInfo[] newArray(int size) {
            return new CrashInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor needing special marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire order that the Parcel constructor depends on. Null fields are
        // written as nulls and come back as null.
        dest.writeString(applicationId);
        dest.writeString(appVersionName);
        dest.writeString(runtimeVersionName);
        dest.writeString(device);
        dest.writeString(subUserId);
        dest.writeString(crashLog);
        dest.writeString(osType);
        dest.writeString(osVersion);
    }
}
