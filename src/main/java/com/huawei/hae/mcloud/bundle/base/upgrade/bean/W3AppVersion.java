/*
 * Plain data holder for an app version-check reply whose fields are all public and read directly.
 * Most values stay strings, including file size and version codes, so any numeric comparison needs
 * parsing first. MS_LATEST_VERSION and version_status are the only int fields. W3AppCallback is
 * typed on this class.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade.bean;

/**
 *W3接口
 *
 */
public class W3AppVersion{
    public String status;//是否升级标识（0:不升级1:升级）
    public String latestVersion;//最新版本号(可提示升级)
    public String latestVersionCode;//内部版本号
    public String clientMD5;//新版本客户端md5
    public String updateUrl;//升级链接URL
    /**
     * String flag; UpgradeConstants names "1" as current version valid and "0" as invalid for this
     * store.
     */
    public String valid;
    public String Versoin;//新版本说明
    public String fileSize;//文件大小（字节）
    public String LatestVerContent;//升级描述
    public String md5;//新版本客户端md5
    public int MS_LATEST_VERSION;//最大版本号（只能提示升级）
    //一次提示还是强制升级
    public int version_status;
    /**
     * Key=value dump for logging in an order unlike the declarations; null strings print as "null"
     * and ints print as digits.
     */
    @Override
    public String toString() {
        return "{" +
                "latestVersion=" + latestVersion +
                ", clientMD5=" + clientMD5 +
                ", valid=" + valid +
                ", Versoin=" + Versoin +
                ", fileSize=" + fileSize +
                ", LatestVerContent=" + LatestVerContent +
                ", md5=" + md5 +
                ", version_status=" + version_status +
                ", MS_LATEST_VERSION=" + MS_LATEST_VERSION +
                ", latestVersionCode=" + latestVersionCode +
                ", status=" + status +
                ", updateUrl=" + updateUrl +
                "}";
    }
}
