/*
 * Fling callback given the two MotionEvents and x/y velocities, returning a boolean.
 */
package com.huawei.hwebgappstore.view.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY);
}
