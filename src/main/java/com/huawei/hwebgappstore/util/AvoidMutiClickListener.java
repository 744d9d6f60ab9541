/*
 * Wraps one click listener or item-click listener and drops clicks that come within 800 ms of the
 * previous click. Each constructor sets only one delegate, so only the matching callback forwards
 * anything.
 */
package com.huawei.hwebgappstore.util;

import android.view.View;
import android.widget.AdapterView;

public class AvoidMutiClickListener  implements View.OnClickListener,AdapterView.OnItemClickListener{


    /**
     * Gap in milliseconds that a click must exceed to be forwarded.
     */
    private static final long MIN_INTERVAL = 800;
    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * 记录上次点击的时间
     */
    private long lastTime = 0;

    public AvoidMutiClickListener(View.OnClickListener clickListener){
        this.clickListener=clickListener;
    }

    public AvoidMutiClickListener(AdapterView.OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if( null != clickListener){
            // The first click always passes because lastTime starts at 0. Blocked clicks also
            // reset lastTime, so steady tapping keeps extending the block: clicks at 0, 500 and
            // 1000 ms forward only the first, since each later one is 500 ms after the previous.
            if (System.currentTimeMillis() - lastTime > MIN_INTERVAL) {
                lastTime = System.currentTimeMillis();
                clickListener.onClick(view);
            } else {
                lastTime = System.currentTimeMillis();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if( null != itemClickListener){
            if (System.currentTimeMillis() - lastTime > MIN_INTERVAL) {
                lastTime = System.currentTimeMillis();
                itemClickListener.onItemClick(parent, view,position, id);
            } else {
                lastTime = System.currentTimeMillis();
            }
        }
    }
}
