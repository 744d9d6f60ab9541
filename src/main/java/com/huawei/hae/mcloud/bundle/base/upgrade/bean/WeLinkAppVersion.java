/*
 * Outer envelope of an app version query: a status code and message around a nested result object
 * that holds the actual version details. WeLinkAppCallback is typed on this class.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade.bean;

/**
 *WeLink 查询最新版本接口信息
 *
 */
public class WeLinkAppVersion {
    //返回状态码
    public String status;
    //状态说明
    public String msg;
    //响应结果：详细见{@link WeLinkAppVersionResult}
    public WeLinkAppVersionResult result;
    //一次提示还是强制升级
    public int version_status;

    /**
     * The nested result prints through its own toString, or as "null" when absent.
     */
    @Override
    public String toString() {
        return "{" +
                "result=" + result +
                ", status=" + status +
                ", msg=" + msg +
                ", version_status=" + version_status +
                "}";
    }
}
