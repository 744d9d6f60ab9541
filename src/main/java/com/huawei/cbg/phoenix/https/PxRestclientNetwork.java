/*
 * Implements the IPxNetwork contract by forwarding every call unchanged to one
 * PxRestclientNetworkImpl created with the instance. initNetwork must run before any post call,
 * because the implementation builds its RestClient there. Each post method returns an IPxHttpTask
 * that has not been sent yet; the caller starts or cancels it. The overload chosen decides whether
 * results go to a MutableLiveData or to an IPxRestClientCb.
 */
package com.huawei.cbg.phoenix.https;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;
import com.huawei.cbg.phoenix.face.network.IPxHttpTask;
import com.huawei.cbg.phoenix.face.network.IPxNetwork;
import com.huawei.cbg.phoenix.face.network.IPxResponseParse;
import com.huawei.cbg.phoenix.face.network.IPxRestClientCb;

import java.util.HashMap;

public class PxRestclientNetwork<RequestBeans, ResultBeans> implements IPxNetwork<RequestBeans, ResultBeans> {

    /**
     * Held as a raw type, so the generic request and result types are not checked through this
     * delegate.
     */
    private PxRestclientNetworkImpl network;

    public PxRestclientNetwork() {
        network = new PxRestclientNetworkImpl();
    }

    @Override
    public void initNetwork(Context context, String host, IPxHttpsCookieProcess cookieProcess) {
        network.init(context, host, cookieProcess);
    }

    @Override
    public IPxHttpTask postRequest(MutableLiveData<ResultBeans> liveData, RequestBeans requestBeans, String urlPath,
        Class resultBeansClass) {
        return network.postRequest(liveData, requestBeans, urlPath, resultBeansClass);
    }

    @Override
    public IPxHttpTask postRequest(IPxRestClientCb callback, RequestBeans requestBeans, String urlPath,
        Class resultBeansClass) {
        return network.postRequest(callback, requestBeans, urlPath, resultBeansClass);
    }

    /**
     * The WithHeader overloads send the caller's header map in place of the needCookie header that
     * the plain postRequest overloads add.
     */
    @Override
    public IPxHttpTask postRequestWithHeader(MutableLiveData<ResultBeans> liveData, RequestBeans requestBeans,
        HashMap<String, String> header, String urlPath, Class resultBeansClass) {
        return network.postRequestWithHeader(liveData, requestBeans, header, urlPath, resultBeansClass);
    }

    @Override
    public IPxHttpTask postRequestWithHeader(IPxRestClientCb callback, RequestBeans requestBeans,
        HashMap<String, String> header, String urlPath, Class resultBeansClass) {

        return network.postRequestWithHeader(callback, requestBeans, header, urlPath, resultBeansClass);
    }

    @Override
    public void setResponseParse(IPxResponseParse responseParse) {
        network.setResponseParse(responseParse);
    }
}
