package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;

import java.util.Locale;

/**
 * Image memory and the locale checks the screens pick their images by.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Frees the decoded images the image loader (Glide) holds in memory; Glide allows this on the
     * main thread only, elsewhere nothing happens.
     */
    public static void releaseCache(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * True when the context's configured language is Chinese.
     */
    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    /**
     * True when the app's language is Chinese: the language chosen in the settings ("sct_language"
     * 0 Chinese, 1 English), or, with none chosen (-1), the context's configured language.
     */
    public static boolean isChineseLanguage(Context context) {
        int index = PreferenceHelper.getInt(context, "sct_language");
        if (index == 0 || index == 1) {
            return index == 0;
        }
        return isChineseLocale(context);
    }

    /**
     * Language code of the device ("zh", "en", ...).
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguage() {
        return getSystemLanguage();
    }

    /**
     * A large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
