/*
 * Stand-in for the HMS RestClient event listener (maker SDK, not served by any registry): the
 * client calls these hooks at each stage of a submit; every hook does nothing by default.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.io.IOException;

public abstract class RCEventListener {
    public static final RCEventListener NONE = new RCEventListener() {
    };

    public void callStart() {
    }

    public void convertGrsStart(String url) {
    }

    public void convertGrsEnd(String url) {
    }

    public void acquireRequestStart() {
    }

    public void acquireRequestEnd(Request request) {
    }

    /**
     * Called before each attempt, with the task that carries it.
     */
    public void retryInterceptorStart(Request request, RequestTask task) {
    }

    public void retryInterceptorEnd(Response response) {
    }

    public void retryInterceptorFailed(IOException reason) {
    }

    public void callEnd(Response response) {
    }

    public void callFailed(Exception reason) {
    }

    /**
     * Called by network engines that finish after the call itself; OkHttp-based tasks never do.
     */
    public void callFinishAtNetLib() {
    }

    public void cancel() {
    }

    public interface Factory {
        RCEventListener create(Submit submit);
    }
}
