package com.huawei.hwebgappstore.common;

import android.view.View;

/**
 * <p>FileName: BaseClickListener.java</p>
 * <p>Description: 点击监听的基类，把每次点击连同已点击次数交给子类.</p>
 */
public abstract class BaseClickListener implements View.OnClickListener {

    // 该监听收到的点击次数
    private int clickTimes;

    @Override
    public void onClick(View v) {
        clickTimes++;
        onClick(v, clickTimes);
    }

    /**
     * @param v 被点击的 View
     * @param trice 包括本次在内的点击次数
     */
    public abstract void onClick(View v, int trice);
}
