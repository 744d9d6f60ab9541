/*
 * Per-plugin entry of a plugin-list reply. It pairs a string success status with an int
 * version_status (0 none, 1 forced, 2 optional), names the plugin in several forms and carries the
 * download details of the new version. pluginType and updateType are coded strings whose meanings
 * are listed on the fields. The "1" success value matches STATUS_WE_LINK_SUCCESS in
 * UpgradeConstants.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade.bean;

/**
 * @ClassName:WeLinkPluginVersionResult
 * @Descriptoin: WeLink 插件中的具体返回数据
 */
public class WeLinkPluginVersionResult {
    //返回的状态（1：成功，2：失败）
    public String status;
    //版本状态（0：无新版本，1：强制升级，2：可以升级）
    public int version_status;
    //插件包名
    public String pkgName;
    //插件的别名
    public String aliasName;
    //插件中文名
    public String nameZH;
    //插件英文名
    public String nameEN;
    //插件图标url
    public String icon;
    //插件类型 0:实名插件，1:应用
    public String pluginType;
    //更新类型：0 hea ，1 弹窗 ，2 外部http
    public String updateType;
    //中文升级提示信息
    public String tipZH;
    //英文提示信息
    public String tipEN;
    //地址
    public String updateUrl;
    //提示信息
    public String md5;
    //大小
    public String size;
    //插件版本号（新版本）
    public String newVer;
    //插件版本名称（新版本）
    public String newVerName;



    /**
     * Key=value dump for logging; tipEN is printed before tipZH, unlike the declaration order, and
     * null strings print as "null".
     */
    @Override
    public String toString() {
        return "{" +
                "status=" + status +
                ", version_status=" + version_status +
                ", pkgName=" + pkgName +
                ", aliasName=" + aliasName +
                ", nameZH=" + nameZH +
                ", nameEN=" + nameEN +
                ", icon=" + icon +
                ", pluginType=" + pluginType +
                ", updateType=" + updateType +
                ", tipEN=" + tipEN +
                ", tipZH=" + tipZH +
                ", updateUrl=" + updateUrl +
                ", md5=" + md5 +
                ", size=" + size +
                ", newVer=" + newVer +
                ", newVerName=" + newVerName +
                "}";
    }
}
