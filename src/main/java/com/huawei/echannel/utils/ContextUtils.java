/*
 * Decides whether a Context can still be used: null counts as finishing, an Activity answers for
 * itself, and any other Context, such as the Application, counts as alive.
 */
package com.huawei.echannel.utils;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {
    public static boolean isAlive(Context context) {
        return !isFinishing(context);
    }

    public static boolean isFinishing(Context context) {
        boolean finishing = context == null;
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return finishing;
    }
}
