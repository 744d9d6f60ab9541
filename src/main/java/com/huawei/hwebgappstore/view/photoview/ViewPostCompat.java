/*
 * Posts a runnable for the target view's next frame. It uses postOnAnimation on API 16 and later
 * and a 16 ms delayed post on older versions.
 */
package com.huawei.hwebgappstore.view.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewPostCompat {
    public static void postOnNextFrame(View target, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 16) {
            postOnAnimationCompat(target, runnable);
        } else {
            target.postDelayed(runnable, 16L);
        }
    }

    @TargetApi(16)
    private static void postOnAnimationCompat(View target, Runnable runnable) {
        target.postOnAnimation(runnable);
    }
}
