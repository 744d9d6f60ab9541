package com.huawei.hwebgappstore.control.callback;

import android.view.View;

/**
 * Callback receiving a view together with a path string.
 */
public interface ViewStringCallback {
    void onViewAction(View view, String path);
}
