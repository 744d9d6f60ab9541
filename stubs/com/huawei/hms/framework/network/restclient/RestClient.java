/*
 * Stand-in for the HMS RestClient (maker SDK, not served by any registry): turns an annotated
 * service interface into requests on an hwhttp client; bodies go through the added converters,
 * calls through the added submit adapters.
 */
package com.huawei.hms.framework.network.restclient;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RestClient {
    private final String baseUrl;
    private final HttpClient httpClient;
    private final List<Converter.Factory> converterFactories;
    private final List<SubmitAdapter.Factory> submitAdapterFactories;
    private final Map<Method, ServiceMethod> serviceMethodCache = new ConcurrentHashMap<>();

    RestClient(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.httpClient = builder.httpClient != null ? builder.httpClient
            : HttpClientGlobalInstance.getInstance().getHttpClient();
        this.converterFactories = Collections.unmodifiableList(new ArrayList<>(builder.converterFactories));
        List<SubmitAdapter.Factory> adapters = new ArrayList<>(builder.submitAdapterFactories);
        adapters.add(new DefaultSubmitAdapterFactory());
        this.submitAdapterFactories = Collections.unmodifiableList(adapters);
    }

    String baseUrl() {
        return baseUrl;
    }

    /**
     * An implementation of the service interface whose methods send their requests.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    ServiceMethod serviceMethod = loadServiceMethod(method, service);
                    return serviceMethod.adapt(new RealSubmit<Object>(httpClient, serviceMethod, args));
                }
            });
    }

    private ServiceMethod loadServiceMethod(Method method, Class<?> service) {
        ServiceMethod serviceMethod = serviceMethodCache.get(method);
        if (serviceMethod == null) {
            serviceMethod = new ServiceMethod(this, method);
            serviceMethodCache.put(method, serviceMethod);
        }
        return serviceMethod;
    }

    SubmitAdapter<?, ?> submitAdapter(Type returnType, Annotation[] annotations) {
        for (SubmitAdapter.Factory factory : submitAdapterFactories) {
            SubmitAdapter<?, ?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("no submit adapter for " + returnType);
    }

    @SuppressWarnings("unchecked")
    Converter<Object, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations) {
        if (type == RequestBody.class) {
            return null;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter =
                factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<Object, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("no request body converter for " + type);
    }

    Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations) {
        if (type == ResponseBody.class) {
            return null;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("no response body converter for " + type);
    }

    /**
     * Serves methods that return Submit&lt;T&gt;: the submit itself, converting bodies to T.
     */
    private static final class DefaultSubmitAdapterFactory extends SubmitAdapter.Factory {
        @Override
        public SubmitAdapter<?, ?> get(Type returnType, Annotation[] annotations, RestClient restClient) {
            Type raw = returnType instanceof ParameterizedType ? ((ParameterizedType) returnType).getRawType() : returnType;
            if (raw != Submit.class) {
                return null;
            }
            final Type responseType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
            return new SubmitAdapter<Object, Submit<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Submit<Object> adapt(Submit<Object> submit) {
                    return submit;
                }
            };
        }
    }

    public static final class Builder {
        private String baseUrl = "";
        private HttpClient httpClient;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<SubmitAdapter.Factory> submitAdapterFactories = new ArrayList<>();

        public Builder() {
        }

        /**
         * Also sets up the network kit with the application context.
         */
        public Builder(Context context) {
            RestClientGlobalInstance.getInstance().init(context);
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl == null ? "" : baseUrl;
            return this;
        }

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        /**
         * Factories are asked in the order added; the first converter given is used.
         */
        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        /**
         * Factories are asked in the order added, before the one that serves Submit return types.
         */
        public Builder addSubmitAdapterFactory(SubmitAdapter.Factory factory) {
            submitAdapterFactories.add(factory);
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
