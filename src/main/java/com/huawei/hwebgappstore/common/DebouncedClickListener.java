/*
 * Click listener that drops any click arriving within one second of the last accepted click. It
 * passes each accepted click to onDebouncedClick, together with a running count of accepted
 * clicks.
 */
package com.huawei.hwebgappstore.common;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    // 定义点击时间间隔，间隔内的重复点击被忽略
    private static final long INTERVAL_TIME = 1000;
    // 定义点击次数
    private int clickCount;
    // 定义最后一次点击时间为成员变量
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        // 防止连击
        if (System.currentTimeMillis() - lastClickTime < INTERVAL_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        clickCount++;
        onDebouncedClick(v, clickCount);
    }

    /**
     * 在防抖动过了之后才调用的方法. @param clickCount 点击的次数
     */
    public abstract void onDebouncedClick(View v, int clickCount);
}
