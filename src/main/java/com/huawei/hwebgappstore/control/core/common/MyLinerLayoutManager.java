package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager of the home page's hot news list, which sits inside the page's scroll
 * view.
 */
public class MyLinerLayoutManager extends LinearLayoutManager {

    public MyLinerLayoutManager(Context context) {
        super(context);
    }
}
