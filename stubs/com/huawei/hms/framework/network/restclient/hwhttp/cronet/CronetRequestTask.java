/*
 * Stand-in for the HMS hwhttp Cronet task (maker SDK, not served by any registry): the kind of task
 * a Cronet network engine would carry. No Cronet engine is present, so the client never creates
 * one; the type exists for the listeners that ask for it.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.cronet;

import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;

public class CronetRequestTask extends RequestTask {
    private RCEventListener rcEventListener = RCEventListener.NONE;

    protected CronetRequestTask(HttpClient client, Request request) {
        super(client, request);
    }

    public void setRcEventListener(RCEventListener listener) {
        this.rcEventListener = listener == null ? RCEventListener.NONE : listener;
    }
}
