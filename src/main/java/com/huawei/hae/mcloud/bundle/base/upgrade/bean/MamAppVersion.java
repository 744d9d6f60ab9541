/*
 * Plain data holder for one app version-check reply: every field is public and set directly, the
 * upgrade flag is a string while version_status is an int, and Chinese and English text sit side
 * by side. MamAppCallback is typed on this class.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade.bean;

/**
 *MAM 请求最新版本接口返回信息
 *
 */
public class MamAppVersion {

    //是否升级标识（0:不升级1:升级）
    public String status;
    //bundleID，查看更新内容使用
    public String bundleId;
    //中文版本
    public String versionInfoZh;
    //英文版本
    public String versionInfoEn;
    //中文更新内容
    public String updateInfoZh;
    //英文更新内容
    public String updateInfoEn;
    //下载链接
    public String downLoadUrl;
    //一次提示还是强制升级
    public int version_status;


    /**
     * Builds one brace-wrapped, comma-separated key=value line for logging; null fields print as
     * "null", and the order differs from the declaration order.
     */
    @Override
    public String toString() {
        return "{" +
                "bundleId=" + bundleId +
                ", versionInfoZh=" + versionInfoZh +
                ", status=" + status +
                ", version_status=" + version_status +
                ", versionInfoEn=" + versionInfoEn +
                ", updateInfoZh=" + updateInfoZh +
                ", updateInfoEn=" + updateInfoEn +
                ", downLoadUrl=" + downLoadUrl +
                "}";
    }
}
