/*
 * Callback receiving horizontal and vertical drag offsets as floats.
 */
package com.huawei.hwebgappstore.view.photoview;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
