/*
 * Wraps either a click listener or an item-click listener, and forwards an event only when more
 * than 800 ms have passed since the previous event reached this instance, so a burst of taps
 * triggers the wrapped action once.
 */
package com.huawei.hwebgappstore.util;

import android.view.View;
import android.widget.AdapterView;

/**
 *点击事件监听器
 *
 */
public class DebouncedClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private long lastClickTime = 0L;

    public DebouncedClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DebouncedClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //View点击
    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        // 超过800毫秒才执行操作
        if ((System.currentTimeMillis() - lastClickTime) > 800) {
            lastClickTime = System.currentTimeMillis();
            clickListener.onClick(v);
        } else {
            // The time is recorded on a dropped tap too, so a steady run of taps less than 800 ms
            // apart stays blocked. With taps at 1000, 1500, 2200 and 3100 ms, only the first and
            // last go through, because each gap is measured from the tap just before it.
            lastClickTime = System.currentTimeMillis();
        }
    }

    //Item点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener == null) {
            return;
        }
        // 超过800毫秒才执行操作
        if ((System.currentTimeMillis() - lastClickTime) > 800) {
            lastClickTime = System.currentTimeMillis();
            itemClickListener.onItemClick(parent, view, position, id);
        } else {
            lastClickTime = System.currentTimeMillis();
        }
    }
}
