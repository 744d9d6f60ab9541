package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Bitmap loading that keeps large backgrounds from running out of memory.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Decodes a drawable resource with two bytes a pixel (RGB_565) and purgeable memory, half
     * the size of the default format.
     */
    public static Bitmap preventMemoryOverflow(Context context, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(drawableId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (java.io.IOException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }
}
