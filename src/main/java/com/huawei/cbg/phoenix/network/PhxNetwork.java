/*
 * Implements the network module on the HMS network framework. The constructor binds the
 * application context and initialises DNS management. buildClient assembles an HttpClient builder
 * with interceptors and timeouts, and create wraps a client, built on demand, in a RestClient
 * builder. setRequestEnable reaches into the request thread pool through reflection to stop or
 * restart request execution.
 */
package com.huawei.cbg.phoenix.network;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;
import com.huawei.cbg.phoenix.https.interceptor.CookieInterceptor;
import com.huawei.cbg.phoenix.https.interceptor.DomainInterceptor;
import com.huawei.cbg.phoenix.modules.IPhxNetwork;
import com.huawei.cbg.phoenix.network.mag.PxRequestInterceptor;
import com.huawei.cbg.phoenix.sitcompat.PhxNetworkUtils;
import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestThreadPoolManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.ExecutorService;

public class PhxNetwork implements IPhxNetwork {
    private static final String TAG = "PhxNetwork";

    /**
     * It uses the application context so the framework keeps no reference to an Activity or other
     * short-lived context.
     */
    public PhxNetwork(Context context) {
        ContextUtil.setContext(context.getApplicationContext());
        DNManager.getInstance().init(context.getApplicationContext(),
                                     DefaultDNKeeper.getInstance(context.getApplicationContext()));
    }

    @Override
    public HttpClient.Builder buildClient() {
        // Interceptors are added in the order DomainInterceptor, GRS, PxRequestInterceptor, and
        // each of the three timeouts is 15 * 1000 = 15000 in the builder's unit.
        HttpClient.Builder builder = new HttpClient.Builder()
                .addInterceptor(new DomainInterceptor())
                .addInterceptor(GrsManager.getInstance().getInterceptor())
                .addInterceptor(new PxRequestInterceptor())
                .eventListenerFactory(new PxEventListener.EventListenerFactory())
                .connectTimeout(15 * 1000)
                .writeTimeout(15 * 1000)
                .readTimeout(15 * 1000);

        // The cookie interceptor is added only when a cookie processor is registered, and it goes
        // in as a network interceptor, not an application one.
        IPxHttpsCookieProcess httpsCookieProcess = PhX.httpsCookieProcess();
        if (httpsCookieProcess != null) {
            builder.addNetworkInterceptor(new CookieInterceptor(httpsCookieProcess));
        }
        // Outside production the builder is passed to the certificate helper, and a
        // NoClassDefFoundError is caught and logged so the builder is still returned.
        if (!PxMetaData.isProRunning()) {
            PhX.log().e(TAG, "sit running is true");
            try {
                PhxNetworkUtils.tryTrustCerHttps(builder, PhX.getApplicationContext());
            } catch (NoClassDefFoundError classError) {
                PhX.log().e(TAG, classError.getMessage());
            }
        }
        return builder;
    }

    @Override
    public RestClient.Builder create(String baseUrl) {
        return create(baseUrl, null);
    }

    @Override
    public RestClient.Builder create(String baseUrl, HttpClient client) {
        // A null client is replaced by a fresh one from buildClient, so create(baseUrl) always
        // gets the standard interceptors.
        if (null == client) {
            PhX.log().e(TAG, "client is null");
            client = buildClient().build();
        }
        RestClient.Builder clientBuilder = new RestClient.Builder();
        // An empty or null base URL is not set on the builder.
        if (!TextUtils.isEmpty(baseUrl)) {
            clientBuilder.baseUrl(baseUrl);
        }
        clientBuilder.httpClient(client);
        return clientBuilder;
    }

    @Override
    public void setRequestEnable(boolean enable) {
        try {
            // This reads the threadPoolExecutor field of the RequestThreadPoolManager singleton by
            // reflection, after a privileged action makes the field accessible.
            Field field = Class.forName("com.huawei.hms.framework.network.restclient.hwhttp.RequestThreadPoolManager")
                    .getDeclaredField("threadPoolExecutor");
            AccessController.doPrivileged(new FieldAccessibilityAction(field));
            ExecutorService executor = (ExecutorService) field.get(RequestThreadPoolManager.getInstance());
            // Enabling installs a new cached pool named "restclient_request" only when the
            // executor exists and is shut down, and leaves a running or null one as it is.
            // Disabling calls shutdownNow, which interrupts running tasks and drops queued ones.
            if (enable) {
                if (executor != null && executor.isShutdown()) {
                    field.set(RequestThreadPoolManager.getInstance(),
                              ExecutorsUtils.newCachedThreadPool("restclient_request"));
                }
            } else {
                if (executor != null) {
                    executor.shutdownNow();
                }
            }
        } catch (IllegalAccessException e) {
            PhX.log().w(TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
            PhX.log().w(TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            PhX.log().w(TAG, e.getMessage());
        }
    }

    /**
     * PrivilegedAction that makes the given field accessible, skips a null field, and always
     * returns null.
     */
    static final class FieldAccessibilityAction implements PrivilegedAction {

        private Field targetField;

        FieldAccessibilityAction(Field targetField) {
            this.targetField = targetField;
        }

        @Override
        public final Object run() {
            if (this.targetField != null) {
                this.targetField.setAccessible(true);
            }

            return null;
        }
    }

    @Override
    public void enablePerformanceReport(boolean enable) {
    }
}
