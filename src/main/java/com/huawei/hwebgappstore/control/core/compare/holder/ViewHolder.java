/*
 * Holds one view reference, which is set through its setter.
 */
package com.huawei.hwebgappstore.control.core.compare.holder;

import android.view.View;

public class ViewHolder {
    private View view;
    public void setView(View view) {
        this.view = view;
    }

}
