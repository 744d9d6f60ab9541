/*
 * Plain data holder for one plugin's version-check reply, with the same public fields as
 * MamAppVersion. MamPluginCallback delivers a List of these, one per plugin.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade.bean;

/**
 * 插件版本对应的Bean类
 *
 */
public class MamPluginVersion {
    //是否升级标识（0:不升级1:升级）
    public String status;
    //bundleID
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
     * Produces a brace-wrapped key=value line; bundleId comes first so log lines for a list of
     * plugins can be told apart, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "{" +
                "bundleId="+bundleId +
                ", status=" + status +
                ", versionInfoZh=" + versionInfoZh +
                ", version_status=" + version_status +
                ", versionInfoEn=" + versionInfoEn +
                ", updateInfoZh=" + updateInfoZh +
                ", updateInfoEn=" + updateInfoEn +
                ", downLoadUrl=" + downLoadUrl +
                "}";
    }


}
