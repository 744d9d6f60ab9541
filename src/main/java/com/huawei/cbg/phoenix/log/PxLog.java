/*
 * A static facade that forwards logging calls to the PhX.log() instance and OID handling to the
 * PxOidManager singleton. p logs at info level. init and setWriteListener have empty bodies, so no
 * setup call is needed before logging.
 */
package com.huawei.cbg.phoenix.log;

import android.content.Context;

import com.huawei.cbg.phoenix.PhX;

/**
 * Please use {@link com.huawei.cbg.phoenix.modules.IPhxLog} by {@link PhX#log()} instead.
 */
@Deprecated
public class PxLog {
    private PxLog() {
    }

    public static void d(String tag, String msg) {
        PhX.log().d(tag, msg);
    }

    public static void e(String tag, String msg) {
        PhX.log().e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        PhX.log().e(tag, msg, tr);
    }

    /**
     * Gives other classes in this package access to the PhX application context.
     */
    static Context getContext() {
        return PhX.getApplicationContext();
    }

    public static String getOid() {
        return PxOidManager.getInstance().get();
    }

    public static void i(String tag, String msg) {
        PhX.log().i(tag, msg);
    }

    public static void init(Context context) {
    }

    public static void p(String tag, String msg) {
        PhX.log().i(tag, msg);
    }

    public static void removeOid() {
        PxOidManager.getInstance().remove();
    }

    /**
     * A null oid is ignored and leaves any stored value in place; removeOid is the call that
     * clears it.
     */
    public static void setOid(String oid) {
        if (oid != null) {
            PxOidManager.getInstance().put(oid);
        }
    }

    public static void setWriteListener(PxLogMarker listener) {
    }

    public static void v(String tag, String msg) {
        PhX.log().v(tag, msg);
    }

    public static void w(String tag, String msg) {
        PhX.log().w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        PhX.log().w(tag, msg, tr);
    }
}
