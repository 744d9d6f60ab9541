/*
 * Sets up a RestClient whose calls return SubmitRequest objects, and creates service proxies that
 * build those calls by reflection into the RestClient library. init wires DNS, the interceptors,
 * test-certificate trust outside production and PxConverterFactory, then stores the client in
 * restClient. Every call on a proxy throws until init has run. The proxy handler looks up the
 * library's service method, its submit adapter, the client's HTTP client and the RealSubmit
 * constructor, and caches each reflective handle in the fields below for later calls. Both init
 * overloads install the same submit adapter factory, which wraps each Submit together with the
 * response body type.
 */
package com.huawei.cbg.phoenix.retrofit2;

import android.content.Context;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;
import com.huawei.cbg.phoenix.https.interceptor.CookieInterceptor;
import com.huawei.cbg.phoenix.https.interceptor.DomainInterceptor;
import com.huawei.cbg.phoenix.sitcompat.PhxNetworkUtils;
import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.RestClientGlobalInstance;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.SubmitAdapter;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;

/**
 * px retrofit network.
 */
public class PxRetrofitNetwork {
    private static final String TAG = PxRetrofitNetwork.class.getSimpleName();
    private RestClient restClient;

    /**
     * These reflective handles are looked up on the first proxied call and then reused by every
     * proxy this instance creates.
     */
    private Method loadServiceMethod;
    private Constructor okHttpCallConstructor;
    private Field httpClientField;
    private Field callAdapterField;

    private void trustCerHttps(HttpClient.Builder builder) {
        // This runs only outside production, where the builder is handed to
        // PhxNetworkUtils.tryTrustCerHttps. If a class it needs cannot be loaded, the error is
        // logged and the builder is left as it was.
        if (!PxMetaData.isProRunning()) {
            try {
                PhxNetworkUtils.tryTrustCerHttps(builder, PhX.getApplicationContext());
            } catch (NoClassDefFoundError e) {
                PhX.log().e(TAG, e.getMessage());
            }
        }
    }

    /**
     * init network.
     *
     * @param context    context
     * @param host       host
     * @param cookieProc cookie process
     * @return RestClient
     */
    public RestClient init(Context context, String host, IPxHttpsCookieProcess cookieProc) {
        RestClientGlobalInstance.getInstance().init(context);
        DNManager.getInstance().init(context, DefaultDNKeeper.getInstance(context).init(15000));
        // The domain and GRS interceptors are added as application interceptors, while the cookie
        // interceptor is added as a network interceptor.
        HttpClient.Builder builder = new HttpClient.Builder()
                .addInterceptor(new DomainInterceptor())
                .addInterceptor(GrsManager.getInstance().getInterceptor())
                .addNetworkInterceptor(new CookieInterceptor(cookieProc));

        trustCerHttps(builder);

        restClient = new RestClient.Builder()
                .addSubmitAdapterFactory(new SubmitAdapter.Factory() {
                    @Override
                    public SubmitAdapter<?, ?> get(Type type, Annotation[] annotations, RestClient restClient1) {
                        // For a return type such as Request<User>, the single type argument User
                        // becomes the body type given to SubmitRequest. A type that is not
                        // parameterized, or one with several type arguments, leaves it null.
                        Type responseType = null;
                        if (type instanceof ParameterizedType) {
                            Type[] paramTypes = ((ParameterizedType) type).getActualTypeArguments();
                            if (paramTypes != null && paramTypes.length == 1) {
                                responseType = paramTypes[0];
                            }
                        } else {
                            PhX.log().i(TAG, "paramType is null");
                        }
                        final Type bodyType = responseType;
                        return new SubmitAdapter<Object, Object>() {
                            @Override
                            public Type responseType() {
                                PhX.log().i(TAG, "type = " + type);
                                // This reports the full declared return type, not the extracted
                                // body type.
                                return type;
                            }

                            @Override
                            public Object adapt(Submit<Object> submit) {
                                // Every service call is wrapped this way, and request relies on
                                // that when it casts the adapter's result to SubmitRequest.
                                SubmitRequest submitRequest = new SubmitRequest<>(submit);
                                submitRequest.setResponseType(bodyType);
                                return submitRequest;
                            }
                        };
                    }
                })
                .httpClient(builder.build())
                .addConverterFactory(new PxConverterFactory())
                .baseUrl(host)
                .build();
        return restClient;
    }

    /**
     * Same setup as the three-argument init, with two additions. retryCount is passed to
     * retryTimeOnConnectionFailure, and the given interceptors are added after the built-in ones
     * in list order. A null or empty list adds none.
     */
    public RestClient init(Context context, String host, IPxHttpsCookieProcess cookieProc, int retryCount,
                           List<Interceptor> interceptors) {
        RestClientGlobalInstance.getInstance().init(context);
        DNManager.getInstance().init(context, DefaultDNKeeper.getInstance(context).init(15000));
        HttpClient.Builder builder = new HttpClient.Builder()
                .retryTimeOnConnectionFailure(retryCount)
                .addInterceptor(new DomainInterceptor())
                .addInterceptor(GrsManager.getInstance().getInterceptor())
                .addNetworkInterceptor(new CookieInterceptor(cookieProc));

        if (interceptors != null && interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        trustCerHttps(builder);

        restClient = new RestClient.Builder()
                .addSubmitAdapterFactory(new SubmitAdapter.Factory() {
                    @Override
                    public SubmitAdapter<?, ?> get(Type type, Annotation[] annotations, RestClient restClient1) {
                        Type responseType = null;
                        if (type instanceof ParameterizedType) {
                            Type[] paramTypes = ((ParameterizedType) type).getActualTypeArguments();
                            if (paramTypes != null && paramTypes.length == 1) {
                                responseType = paramTypes[0];
                            }
                        } else {
                            PhX.log().i(TAG, "paramType is null");
                        }
                        final Type bodyType = responseType;
                        return new SubmitAdapter<Object, Object>() {
                            @Override
                            public Type responseType() {
                                PhX.log().i(TAG, "type = " + type);
                                return type;
                            }

                            @Override
                            public Object adapt(Submit<Object> submit) {
                                SubmitRequest submitRequest = new SubmitRequest<>(submit);
                                submitRequest.setResponseType(bodyType);
                                return submitRequest;
                            }
                        };
                    }
                })
                .httpClient(builder.build())
                .addConverterFactory(new PxConverterFactory())
                .baseUrl(host)
                .build();
        return restClient;
    }

    /**
     * request.
     *
     * @param serviceClass serviceClass
     * @param <T> service class
     * @return request
     */
    public <T> T request(Class<T> serviceClass) {
        // Only a plain interface with no parent interfaces is accepted, because each proxied
        // method is resolved against serviceClass itself.
        if (!serviceClass.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (serviceClass.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Methods declared on Object, such as toString, equals and hashCode, run
                        // on the handler object and never reach the network.
                        if (Object.class == method.getDeclaringClass()) {
                            return method.invoke(this, args);
                        } else {
                            // Only init sets restClient, so calling a service method before init
                            // fails here with a generic Exception.
                            if (restClient == null) {
                                throw new Exception("init network first");
                            }
                            if (loadServiceMethod == null) {
                                loadServiceMethod = RestClient.class
                                        .getDeclaredMethod("loadServiceMethod", Method.class, Class.class);
                                AccessController.doPrivileged(new PrivilegedAction() {
                                    public Object run() {
                                        loadServiceMethod.setAccessible(true);
                                        return null;
                                    }
                                });
                            }
                            if (httpClientField == null) {
                                httpClientField = RestClient.class.getDeclaredField("httpClient");
                                AccessController.doPrivileged(new PrivilegedAction() {
                                    public Object run() {
                                        httpClientField.setAccessible(true);
                                        return null;
                                    }
                                });
                            }

                            // The service method must be loaded first, because the submitAdapter
                            // field is found on its class. That field is taken from the first
                            // service method's class and reused for every later one.
                            Object serviceMethod = loadServiceMethod.invoke(restClient, method, serviceClass);
                            if (callAdapterField == null) {
                                callAdapterField = serviceMethod.getClass().getDeclaredField("submitAdapter");
                                AccessController.doPrivileged(new PrivilegedAction() {
                                    public Object run() {
                                        callAdapterField.setAccessible(true);
                                        return null;
                                    }
                                });
                            }
                            SubmitAdapter submitAdapter = (SubmitAdapter)callAdapterField.get(serviceMethod);
                            HttpClient okHttpClient = (HttpClient)httpClientField.get(restClient);
                            if (okHttpCallConstructor == null) {
                                // Takes the first declared constructor of RealSubmit and calls it
                                // with the HTTP client, the service method and the call arguments
                                // in that order. The call therefore depends on that constructor's
                                // parameter list.
                                okHttpCallConstructor = Class
                                        .forName("com.huawei.hms.framework.network.restclient.RealSubmit")
                                        .getDeclaredConstructors()[0];
                                AccessController.doPrivileged(new PrivilegedAction() {
                                    public Object run() {
                                        okHttpCallConstructor.setAccessible(true);
                                        return null;
                                    }
                                });
                            }
                            Submit<Object> okHttpCall =
                                    (Submit<Object>)okHttpCallConstructor.newInstance(okHttpClient, serviceMethod,
                                            args);
                            // The adapter installed by init returns a SubmitRequest, so the
                            // proxied method's return type must accept one. The call is only built
                            // here and is not sent until start is called.
                            return (SubmitRequest)submitAdapter.adapt(okHttpCall);
                        }
                    }
                });
    }
}
