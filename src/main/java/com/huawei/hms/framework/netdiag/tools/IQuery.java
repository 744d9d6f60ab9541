/*
 * Runs diagnostic queries in a chain. execute surrounds the subclass's query with the listener's
 * start and end callbacks and keeps the NetData it returns. thenQuary hands that NetData to the
 * next query only when the result has enabled it.
 */
package com.huawei.hms.framework.netdiag.tools;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.netdiag.listener.DetectEventListener;

import java.util.concurrent.ExecutorService;

public abstract class IQuery {
    private static final String TAG = "IQuery";
    protected NetData netData = new NetData();
    protected ExecutorService executorService;
    /**
     * Defaults to the NONE listener, so execute can call the listener without a null check when
     * none has been set.
     */
    private DetectEventListener eventListener = DetectEventListener.NONE;

    public final IQuery eventListener(DetectEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public final IQuery execute() {
        eventListener.queryStart(netData);
        netData = query(eventListener);
        // A null result is replaced with a fresh NetData, so queryEnd and thenQuary never receive
        // null.
        if (netData == null) {
            netData = new NetData();
        }
        eventListener.queryEnd(netData);
        return this;
    }

    public abstract NetData query(DetectEventListener eventListener);

    public final IQuery thenQuary(IQuery nextQuery) {
        if (netData.nextEnabled()) {
            // The flag is cleared before the handover, so the next query must enable it again for
            // the chain to continue.
            netData.enableNext(false);
            nextQuery.netData = netData;
            nextQuery.execute();
        } else {
            Logger.i(TAG, "the next quary will not execute!");
        }
        return this;
    }
}
