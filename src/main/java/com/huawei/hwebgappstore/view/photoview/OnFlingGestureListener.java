/*
 * Callback that receives a fling's two motion events and its per-axis velocity.
 */
package com.huawei.hwebgappstore.view.photoview;

import android.view.MotionEvent;

public interface OnFlingGestureListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
