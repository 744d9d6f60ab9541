/*
 * Callback that receives a scale factor and the focus point of the scale.
 */
package com.huawei.hwebgappstore.view.photoview;

public interface OnScaleListener {
    void onScale(float scaleFactor, float focusX, float focusY);
}
