/*
 * Keeps one process-wide Context. setContext rejects null and stores it, and getContext returns
 * it, logging a warning and returning null if none was set.
 */
package com.huawei.hms.framework.netdiag.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.hms.framework.common.CheckParamUtils;
import com.huawei.hms.framework.common.Logger;

public class ContextManager {
    private static final String TAG = ContextManager.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    public static Context getContext() {
        if (null == mContext) {
            Logger.w(TAG, "Context is null, please call setContext first!");
        }
        return mContext;
    }

    public static void setContext(Context context) {
        CheckParamUtils.checkNotNull(context, "context == null");
        // Only the application context is kept, so no Activity is held by this static field.
        mContext = context.getApplicationContext();
    }
}
