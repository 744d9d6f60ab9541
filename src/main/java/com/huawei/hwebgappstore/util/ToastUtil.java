/*
 * Shows short or long toasts from a resource id or a text, optionally centered, and skips showing
 * when the context is an Activity that is finishing. Every overload ends in one of the two show
 * methods that take a duration. The three-argument one uses the default gravity, and the
 * four-argument one can center the toast. Resource ids are resolved with getText, so styled
 * resource text keeps its spans.
 */
package com.huawei.hwebgappstore.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int resId) {
        // A resource id that does not exist makes getText throw Resources.NotFoundException before
        // any toast is built.
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * The boolean is the centering flag, handed on to the four-argument show.
     */
    public static void show(Context context, int resId, boolean flag) {
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT, flag);
    }

    public static void show(Context context, CharSequence text, boolean flag) {
        show(context, text, Toast.LENGTH_SHORT, flag);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        // Showing from a finishing activity is skipped; a context that is not an Activity never
        // takes this early return.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, CharSequence text, int duration, boolean isCentered) {
        // The toast is built before the finishing check, so for a finishing activity it is created
        // but never shown. Gravity.CENTER with zero offsets puts it in the middle of the screen.
        Toast toast = Toast.makeText(context, text, duration);
        if (isCentered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId, boolean isCentered) {
        show(context, resId, isCentered);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, CharSequence text, boolean isCentered) {
        show(context, text, isCentered);
    }

    /**
     * The show methods under the other names the screens call them by; the Long ones keep the
     * toast up for the long duration.
     */
    public static void showResDefault(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId, boolean isCentered) {
        show(context, resId, isCentered);
    }

    public static void showResToast(Context context, int resId, boolean isCentered) {
        show(context, resId, isCentered);
    }

    public static void showToastResource(Context context, int resId, boolean isCentered) {
        show(context, resId, isCentered);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, CharSequence text, boolean isCentered) {
        show(context, text, isCentered);
    }

    public static void showTextToast(Context context, CharSequence text, boolean isCentered) {
        show(context, text, isCentered);
    }

    public static void showMessageToast(Context context, CharSequence text, boolean isCentered) {
        show(context, text, isCentered);
    }

    public static void showToastText(Context context, CharSequence text, boolean isCentered) {
        show(context, text, isCentered);
    }

    /**
     * Uses LENGTH_LONG instead of LENGTH_SHORT; showLongToast does exactly the same.
     */
    public static void showLong(Context context, int resId, boolean isCentered) {
        show(context, context.getResources().getText(resId), Toast.LENGTH_LONG, isCentered);
    }

    public static void showLongToast(Context context, int resId, boolean isCentered) {
        show(context, context.getResources().getText(resId), Toast.LENGTH_LONG, isCentered);
    }
}
