/*
 * Envelope of a plugin-list query: a string status, a message and a list of per-plugin results.
 * WeLinkPluginCallback is typed on this class.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade.bean;

import java.util.List;

/**
 * @ClassName:WeLinkPluginVersion
 * @Descriptoin: WeLink插件列表信息返回
 */
public class WeLinkPluginVersion {
    //执行的返回值
    public String msg;
    //返回的状态（1：成功，2：失败）
    public String status;
    //返回的数据信息
    public List<WeLinkPluginVersionResult> result;

    /**
     * The list prints via List.toString, so each element appears in brackets through its own
     * toString, or as "null" when the list is absent.
     */
    @Override
    public String toString() {
        return "{" +
                "msg=" + msg +
                ", status=" + status +
                ", result=" + result +
                "}";
    }
}
