/*
 * Mutable carrier passed along a query chain. It holds a flag allowing the next query to run, an
 * app-ID validity flag, and an untyped payload that starts as a new AllDetectImpl.
 */
package com.huawei.hms.framework.netdiag.tools;

import com.huawei.hms.framework.netdiag.info.AllDetectImpl;

public class NetData {
    /**
     * Starts false, so a chain stops unless a query sets this flag.
     */
    private boolean enableNext = false;
    private boolean isAppIdValid = true;

    private Object object;

    public NetData() {
        object = new AllDetectImpl();
    }

    public void enableNext(boolean enable) {
        enableNext = enable;
    }

    public boolean nextEnabled() {
        return enableNext;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean enableAppId() {
        return isAppIdValid;
    }

    public void appIdEnabled(boolean enable) {
        isAppIdValid = enable;
    }
}
