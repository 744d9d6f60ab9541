/*
 * Converts density-independent pixels to physical pixels and reports the screen size in pixels.
 */
package com.huawei.echannel.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5px.
        return (int) ((dp * getDensity(context)) + 0.5f);
    }

    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Index 0 holds the width, index 1 the height.
        size[0] = displayMetrics.widthPixels;
        size[1] = displayMetrics.heightPixels;
        return size;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
