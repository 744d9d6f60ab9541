package com.huawei.hwebgappstore.common.interfaces;

import android.view.View;

/**
 * Item-click listener; the two-argument onItemClick forwards to the position-only one, which does
 * nothing by default.
 */
public abstract class ViewClickListener {
    public void onItemClick(int pos) {
    }

    public void onItemClick(int pos, View v){
        onItemClick(pos);
    }
}
