/*
 * Version details nested inside the app query envelope. Every field is a string, so status and
 * isTip are compared as text ("0", "1", "2") and newVer must be parsed before numeric use. Per its
 * comment, newVer carries a scale factor, so it is not a plain version code.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade.bean;

/**
 * WeLink 查询最新版本信息接口的result的实体类
 *
 */
public class WeLinkAppVersionResult {
    //update状态（0：无，1：强制升级，2：用户选择升级）
    public String status;
    //是否提示更新（0：不提示，1：提示更新）
    public String isTip;
    //中文提示信息
    public String tipZH;
    //英文提示信息
    public String tipEN;
    //升级链接地址
    public String updateUrl;
    //升级包大小
    public String size;
    //最新版本内部版本号，后面有放大系数
    public String newVer;
    //最新版本号
    public String newVerName;
    //升级包md5
    public String md5;

    /**
     * Flat key=value dump in declaration order; null fields print as "null".
     */
    @Override
    public String toString() {
        return "{" +
                "status=" + status +
                ", isTip=" + isTip +
                ", tipZH=" + tipZH +
                ", tipEN=" + tipEN +
                ", updateUrl=" + updateUrl +
                ", size=" + size +
                ", newVer=" + newVer +
                ", newVerName=" + newVerName +
                ", md5=" + md5 +
                "}";
    }
}
