package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.his.mcloud.core.MCloud;

/**
 * 统一的用户行为事件上报入口
 */
public class TraceUtils {

    /**
     * 记录用户行为自定义事件
     *
     * @param subType   子类型
     * @param content   事件内容
     * @param errorCode 错误码
     */
    public static void trace(String subType, String content, long errorCode) {
        // The component name and version passed with every event are fixed in the code.
        MCloud.trace("lark-base", "1.16.6", subType, content, errorCode);
    }


    /**
     * 记录用户行为自定义事件
     *
     * @param subType   子类型
     * @param content   事件内容
     * @param errorCode 错误码
     * @param transId   唯一键
     */
    public static void trace(String subType, String content, long errorCode, String transId) {
        MCloud.trace("lark-base", "1.16.6", subType, content, errorCode, transId);
    }
}
