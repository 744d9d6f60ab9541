/*
 * Callback receiving a scale factor and the pivot point of the change.
 */
package com.huawei.hwebgappstore.view.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float px, float py);
}
