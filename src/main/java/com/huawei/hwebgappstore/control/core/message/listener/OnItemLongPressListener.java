package com.huawei.hwebgappstore.control.core.message.listener;

import android.view.View;

/**
 * chat item long click listener
 *
 */
public interface OnItemLongPressListener {
    /**
     * on item long click
     *
     * @param view    view
     * @param position position
     * @param rawX rawX
     * @param rawY rawY
     */
    void onItemLongPress(View view, int position, float rawX, float rawY);
}
