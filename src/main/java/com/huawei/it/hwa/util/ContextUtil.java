package com.huawei.it.hwa.util;

import android.content.Context;

/**
 * The context behind what the app hands to the statistics calls.
 */
public final class ContextUtil {

    private ContextUtil() {
    }

    /**
     * The object itself when it is a Context (an Activity, for example), the host activity of a
     * platform or androidx fragment, otherwise null.
     */
    public static Context getContext(Object obj) {
        if (obj instanceof Context) {
            return (Context) obj;
        }
        if (obj instanceof android.app.Fragment) {
            return ((android.app.Fragment) obj).getActivity();
        }
        if (obj instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) obj).getActivity();
        }
        return null;
    }
}
