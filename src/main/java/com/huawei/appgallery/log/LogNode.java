package com.huawei.appgallery.log;

import android.content.Context;

/**
 * 用于处理输出多个{@link LogLevel}等级Log
 *
 */
public interface LogNode {
    /**
     * 初始化对象
     *
     * @param context 上下文
     * @param param   打印等级{@link LogParam}
     */
    void init(Context context, LogParam param);

    /**
     * 节点打印
     *
     * @param line     日志的头（不包括Tag,Message,Throwable）
     * @param tag      所属类的标签
     * @param msg      打印的主要信息
     * @param priority 打印的等级{@link LogLevel}
     * @param tr       输出异常信息
     */
    void println(String line, int priority, String tag, String msg, Throwable tr);
}
