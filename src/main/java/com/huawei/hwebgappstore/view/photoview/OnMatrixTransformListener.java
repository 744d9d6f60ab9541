/*
 * Callback for rotate, scale and translate events, where scale carries a factor and a focus point.
 */
package com.huawei.hwebgappstore.view.photoview;

public interface OnMatrixTransformListener {
    void onRotate(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onTranslate(float dx, float dy);
}
