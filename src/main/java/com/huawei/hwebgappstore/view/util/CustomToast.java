/*
 * Shows short messages through one shared Toast. The first call creates it. Later calls reuse it
 * by replacing its text and duration, so repeated calls update a single Toast rather than creating
 * new ones.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class CustomToast {
    private static Toast toast = null;

    /**
     * 显示一个默认时长（Toast.LENGTH_SHORT）的Toast
     */
    public static void showToast(Context context, CharSequence text, boolean center) {
        showToast(context, text, Toast.LENGTH_SHORT, center);
    }

    /**
     * 显示一个指定时长的Toast
     * 
     */
    public static void showToast(Context context, CharSequence text, int duration, boolean center) {
        // The context is used only when the Toast is first made. Contexts passed on later calls
        // are ignored.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show(); 
    }
}
