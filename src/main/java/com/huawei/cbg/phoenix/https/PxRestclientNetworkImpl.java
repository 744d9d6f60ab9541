/*
 * Builds a RestClient on the HMS network stack and turns POST calls with a bean body into
 * IPxHttpTask objects. init must run first: it sets up the global RestClient instance and DNS
 * manager, builds an HttpClient with interceptors, and stores the RestClient that createServices
 * uses. Each post overload serializes the bean to JSON and picks headers. It then wraps the
 * prepared Submit and a PxRestCallback in a PxSubmitTask, which sends nothing until start. When
 * offline, the callback is answered at once with an error.
 */
package com.huawei.cbg.phoenix.https;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.R;
import com.huawei.cbg.phoenix.cache.PxApplicationCache;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;
import com.huawei.cbg.phoenix.face.network.IPxHttpTask;
import com.huawei.cbg.phoenix.face.network.IPxNetwork;
import com.huawei.cbg.phoenix.face.network.IPxResponseParse;
import com.huawei.cbg.phoenix.face.network.IPxRestClientCb;
import com.huawei.cbg.phoenix.https.response.PxRestCallback;
import com.huawei.cbg.phoenix.https.livedata.PxLiveDataCallback;
import com.huawei.cbg.phoenix.https.common.PxNetworkUtils;
import com.huawei.cbg.phoenix.https.interceptor.CookieInterceptor;
import com.huawei.cbg.phoenix.https.interceptor.DomainInterceptor;
import com.huawei.cbg.phoenix.sitcompat.PhxNetworkUtils;
import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.RestClientGlobalInstance;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.ToStringConverterFactory;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;

import java.util.HashMap;

/**
 * 抽离 RestClient 接口请求访问功能
 *
 */
public final class PxRestclientNetworkImpl<RequestBeans, ResultBeans> implements IPxNetwork<RequestBeans, ResultBeans> {
    /**
     * Set only by init; every post goes through createServices, which reads this field, so init
     * must have run first.
     */
    private RestClient restClient;

    /**
     * A fresh service proxy is created from the current restClient on each request.
     */
    private IPxRestClientServices createServices() {
        return restClient.create(IPxRestClientServices.class);
    }

    private static String toJson(Object obj) {
        // A null bean is sent as an empty request body.
        if (obj == null) {
            return "";
        }
        return new Gson().toJson(obj, obj.getClass());
    }

    /**
     * 离线检查
     * @param callback 接口
     * @return 是否离线
     */
    private static boolean rejectIfOffline(IPxRestClientCb callback) {
        // When no application context is cached, the check is skipped and the request proceeds.
        // When offline, the callback receives code 10001 with the localized no-network text passed
        // twice, before any task is returned.
        Context context = PxApplicationCache.getApplicationContext();
        if (context != null && !PxNetworkUtils.hasInternet(context)) {
            String msg = context.getString(R.string.px_no_network);
            callback.onResult(null, PxRestCallback.createException(10001, msg, msg));
            return true;
        }
        return false;
    }

    public final IPxNetwork init(final Context context, String host, final IPxHttpsCookieProcess cookieProcess) {
        // The global RestClient and DNS setup run on every init call, before the HttpClient is
        // built.
        RestClientGlobalInstance.getInstance().init(context);

        DNManager.getInstance().init(context,
            DefaultDNKeeper.getInstance(context).init(15000));
        HttpClient.Builder builder = new HttpClient.Builder();
        // PhxNetworkUtils.tryTrustCerHttps adjusts the builder only when PxMetaData.isProRunning()
        // is false. A NoClassDefFoundError from it is logged, so initialization carries on without
        // that step.
        if (!PxMetaData.isProRunning()) {
            try {
                PhxNetworkUtils.tryTrustCerHttps(builder, PhX.getApplicationContext());
            } catch (NoClassDefFoundError e) {
                PhX.log().e("PxRestclientNetworkImpl", e.getMessage());
            }
        }
        // DomainInterceptor and the GRS interceptor are added as application interceptors in that
        // order. CookieInterceptor is registered as a network interceptor and receives the
        // cookieProcess passed to init.
        HttpClient httpClient = builder.
            addInterceptor(new DomainInterceptor()).
            addInterceptor(GrsManager.getInstance().getInterceptor()).
            addNetworkInterceptor(new CookieInterceptor(cookieProcess)).build();

        // Because of ToStringConverterFactory, response bodies arrive as strings. host becomes the
        // base URL that each urlPath is sent against.
        restClient = new RestClient.Builder().httpClient(httpClient).addConverterFactory(new ToStringConverterFactory()).baseUrl(host).build();

        // Returning this lets init be chained.
        return this;
    }

    @Override
    public final void initNetwork(Context context, String host, IPxHttpsCookieProcess cookieProcess) {
        init(context, host, cookieProcess);
    }

    @Override
    public final IPxHttpTask postRequest(MutableLiveData<ResultBeans> liveData, RequestBeans requestBeans,
        String urlPath, Class resultBeansClass) {
        // The LiveData overloads adapt the LiveData into an IPxRestClientCb, so the offline check
        // and response handling match the callback overloads.
        IPxRestClientCb callback = new PxLiveDataCallback<>(liveData);
        if (rejectIfOffline(callback)) {
            // The offline task has a null Submit, so start and cancle on it do nothing; the error
            // has already gone to the callback.
            return new PxSubmitTask(null, new PxRestCallback(callback, resultBeansClass, urlPath));
        }

        String requestJson = toJson(requestBeans);

        HashMap<String, String> header = new HashMap<>();
        // The plain postRequest overloads always send needCookie=true; the WithHeader overloads
        // send only the caller's map and add no needCookie entry.
        header.put("needCookie", String.valueOf(true));

        IPxRestClientServices services = createServices();
        // postWithHeader only prepares the call; nothing is sent until PxSubmitTask.start enqueues
        // it.
        Submit<String> submit = services.postWithHeader(urlPath, header, requestJson);

        return new PxSubmitTask(submit, new PxRestCallback(callback, resultBeansClass, urlPath));

    }

    @Override
    public final IPxHttpTask postRequest(IPxRestClientCb callback, RequestBeans requestBeans, String urlPath,
        Class resultBeansClass) {
        if (rejectIfOffline(callback)) {
            return new PxSubmitTask(null, new PxRestCallback(callback, resultBeansClass, urlPath));
        }

        String requestJson = toJson(requestBeans);

        HashMap<String, String> header = new HashMap<>();
        header.put("needCookie", String.valueOf(true));

        IPxRestClientServices services = createServices();
        Submit<String> submit = services.postWithHeader(urlPath, header, requestJson);

        return new PxSubmitTask(submit, new PxRestCallback(callback, resultBeansClass, urlPath));
    }

    @Override
    public final IPxHttpTask postRequestWithHeader(MutableLiveData<ResultBeans> liveData, RequestBeans requestBeans,
        HashMap<String, String> header, String urlPath, Class resultBeansClass) {

        com.huawei.cbg.phoenix.face.network.IPxRestClientCb callback =
            new PxLiveDataCallback<>(liveData);
        if (rejectIfOffline(callback)) {
            return new PxSubmitTask(null, new PxRestCallback(callback, resultBeansClass, urlPath));
        }

        String requestJson = toJson(requestBeans);
        IPxRestClientServices services = createServices();
        Submit<String> submit = services.postWithHeader(urlPath, header, requestJson);

        return new PxSubmitTask(submit, new PxRestCallback<>(callback, resultBeansClass, urlPath));
    }

    @Override
    public final IPxHttpTask postRequestWithHeader(IPxRestClientCb callback, RequestBeans requestBeans,
        HashMap<String, String> header, String urlPath, Class resultBeansClass) {
        if (rejectIfOffline(callback)) {
            return new PxSubmitTask(null, new PxRestCallback(callback, resultBeansClass, urlPath));
        }

        String requestJson = toJson(requestBeans);
        IPxRestClientServices services = createServices();
        Submit<String> submit = services.postWithHeader(urlPath, header, requestJson);

        return new PxSubmitTask(submit, new PxRestCallback(callback, resultBeansClass, urlPath));
    }

    @Override
    public final void setResponseParse(IPxResponseParse responseParse) {
    }
}
