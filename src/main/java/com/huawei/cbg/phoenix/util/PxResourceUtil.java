/*
 * Gathers static helpers for emptiness checks, conversions between dp, sp and pixels, and lookups
 * of resources by name. Name lookups go through getResId, which asks Resources.getIdentifier in
 * the context's own package and gets 0 when nothing matches. The string, color and dimen lookups
 * then fall back to bundled defaults (default_string, defaultColor, dp_0), so they never return 0.
 * Overloads with a defId or defaultId return that id instead. The drawable-or-mipmap lookups try
 * the drawable, mipmap and color types in that order.
 */
package com.huawei.cbg.phoenix.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.ColorRes;

import com.huawei.cbg.phoenix.R;

import java.util.HashMap;
import java.util.List;

public class PxResourceUtil {
    public static final String RES_STRING = "string";
    public static final String RES_STYLE = "style";
    public static final String RES_LAYOUT = "layout";
    public static final String RES_DRABLE = "drawable";
    public static final String RES_MIPMAP = "mipmap";
    public static final String RES_COLOR = "color";
    public static final String RES_DIMEN = "dimen";
    public static final String RES_ID = "id";
    public static final String RES_ANIM = "anim";
    public static final String RES_ATTR = "attr";
    public static final String RES_MENU = "menu";

    /**
     * True for null or a map with no entries; the other isEmpty overloads apply the same rule to
     * lists, strings, arrays and builders.
     */
    public static boolean isEmpty(HashMap<String, String> map) {
        if (map == null || map.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(HashMap<String, String> map) {
        return !isEmpty(map);
    }

    public static boolean isEmpty(List<? extends Object> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(List<? extends Object> list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    public static boolean isEmpty(String[] values) {
        if (values == null || values.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(StringBuilder values) {
        if (values == null || values.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10dp at
     * density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding, with the product computed in double before the cast.
     */
    public static int dp2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Widens the integer pixel width of the display metrics to float.
     */
    public static float getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the width from the default display of the WindowManager rather than from the resource
     * display metrics.
     */
    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int x = wm.getDefaultDisplay().getWidth();
        return x;
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Inverse of dp2px with the same rounding, e.g. 100px at density 2.625 gives 38.1 + 0.5 =
     * 38.6, so 38.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which also reflects the user's font size setting, e.g. 14sp at 3.0 gives
     * 42.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, RES_LAYOUT);
    }

    public static int getStringId(Context context, String name, int defId) {
        return getResId(context, name, defId, RES_STRING);
    }

    /**
     * Falls back to default_string for an unknown name, so getString always resolves some text.
     */
    public static int getStringId(Context context, String name) {
        int id = getResId(context, name, RES_STRING);
        if (id == 0) {
            id = R.string.default_string;
        }
        return id;
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, RES_ID);
    }

    /**
     * A missing drawable is retried as a color, and because getColorId falls back to defaultColor,
     * the result is never 0.
     */
    public static int getDrableId(Context context, String name) {
        int drawableId = getResId(context, name, RES_DRABLE);
        if (drawableId == 0) {
            drawableId = getColorId(context, name);
        }
        return drawableId;
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, RES_STYLE);
    }

    /**
     * Same pattern for mipmaps: a color lookup, then the default color.
     */
    public static int getMipmapId(Context context, String name) {
        int drawableId = getResId(context, name, RES_MIPMAP);
        if (drawableId == 0) {
            drawableId = getColorId(context, name);
        }
        return drawableId;
    }

    /**
     * Returns color resource's id by name
     */
    public static int getColorId(Context context, String name) {
        int id = getResId(context, name, RES_COLOR);
        if (id == 0) {
            id = R.color.defaultColor;
        }
        return id;
    }

    /**
     * Returns color object assigned to the resource, specified by name
     */
    public static int getColor(Context context, String name) {
        Resources mResources = context.getResources();
        return mResources.getColor(getColorId(context, name));
    }

    public static int getColor(Context context, @ColorRes int colorId) {
        Resources mResources = context.getResources();
        return mResources.getColor(colorId);
    }

    public static int getAttrId(Context context, String name) {
        return getResId(context, name, RES_ATTR);
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, RES_ANIM);
    }

    /**
     * Returns 0 without a lookup for a null context or an empty name; an unknown name resolves to
     * dp_0 through getDimenId.
     */
    public static int getDimensionPixelSize(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(getDimenId(context, name));
    }

    /**
     * An unknown or empty name falls back to defId before the size is read.
     */
    public static int getDimensionPixelSize(Context context, String name, int defId) {
        return context.getResources().getDimensionPixelSize(getResId(context, name, defId, RES_DIMEN));
    }

    public static float getDimension(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getDimension(getDimenId(context, name));
    }

    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    public static int getDimenId(Context context, String name) {
        int id = getResId(context, name, RES_DIMEN);
        if (id == 0) {
            id = R.dimen.dp_0;
        }
        return id;
    }

    /**
     * Returns 0 for an empty name or when no drawable, mipmap or color matches; unlike
     * getDrableId, it applies no default color.
     */
    public static int getDrawableOrMipmapId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int drawableId = getResId(context, name, RES_DRABLE);
        if (drawableId == 0) {
            drawableId = getResId(context, name, RES_MIPMAP);
        }
        if (drawableId == 0) {
            drawableId = getResId(context, name, RES_COLOR);
        }
        return drawableId;
    }

    /**
     * Same search, but it returns defaultId for an empty name or when all three types miss.
     */
    public static int getDrawableOrMipmapId(Context context, String name, int defaultId) {
        if (TextUtils.isEmpty(name)) {
            return defaultId;
        }
        int drawableId = getResId(context, name, RES_DRABLE);
        if (drawableId == 0) {
            drawableId = getResId(context, name, RES_MIPMAP);
        }
        if (drawableId == 0) {
            drawableId = getResId(context, name, RES_COLOR);
        }
        return drawableId == 0 ? defaultId : drawableId;
    }


    public static int getImageId(Context context, String name) {
        return getDrawableOrMipmapId(context, name);
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    /**
     * A result of 0 means no resource with this name and type exists in the context's package.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Returns defId for a null context, an empty name or a non-positive id, e.g. an unknown name
     * gives 0 from getIdentifier and therefore defId.
     */
    public static int getResId(Context context, String name, int defId, String type) {
        if (context != null && (!TextUtils.isEmpty(name))) {
            int resId = getResId(context, name, type);
            if (resId > 0) {
                return resId;
            }
        }
        return defId;
    }

    public static int getMenuId(Context context, String name) {
        return getResId(context, name, RES_MENU);
    }
}
