/*
 * Part of the stand-in for the HMS RestClient (maker SDK, not served by any registry): what one
 * annotated service method sends, read once from its annotations, and how its answer is converted.
 */
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.Field;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.Header;
import com.huawei.hms.framework.network.restclient.annotate.HeaderMap;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.Query;
import com.huawei.hms.framework.network.restclient.annotate.QueryMap;
import com.huawei.hms.framework.network.restclient.annotate.Url;
import com.huawei.hms.framework.network.restclient.hwhttp.FormBody;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.HttpUrl;

final class ServiceMethod {
    private final RestClient restClient;
    private final String httpMethod;
    private final String relativeUrl;
    private final String[] fixedHeaders;
    private final Annotation[][] parameterAnnotations;
    private final Type[] parameterTypes;
    private final Annotation[] methodAnnotations;
    private final SubmitAdapter<Object, Object> submitAdapter;
    private final Converter<ResponseBody, ?> responseConverter;

    @SuppressWarnings("unchecked")
    ServiceMethod(RestClient restClient, Method method) {
        this.restClient = restClient;
        this.methodAnnotations = method.getAnnotations();
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get != null) {
            httpMethod = "GET";
            relativeUrl = get.value();
        } else if (post != null) {
            httpMethod = "POST";
            relativeUrl = post.value();
        } else {
            throw new IllegalArgumentException("HTTP method annotation is required on " + method.getName());
        }
        com.huawei.hms.framework.network.restclient.annotate.Headers headers =
            method.getAnnotation(com.huawei.hms.framework.network.restclient.annotate.Headers.class);
        fixedHeaders = headers == null ? new String[0] : headers.value();
        parameterAnnotations = method.getParameterAnnotations();
        parameterTypes = method.getGenericParameterTypes();
        submitAdapter = (SubmitAdapter<Object, Object>) restClient.submitAdapter(method.getGenericReturnType(),
            methodAnnotations);
        responseConverter = restClient.responseBodyConverter(submitAdapter.responseType(), methodAnnotations);
    }

    Object adapt(Submit<Object> submit) {
        return submitAdapter.adapt(submit);
    }

    Request toRequest(Object[] args) throws IOException {
        String url = relativeUrl;
        Request.Builder request = new Request.Builder().method(httpMethod);
        RequestBody body = null;
        FormBody.Builder form = null;
        Map<String, Object> query = new java.util.LinkedHashMap<>();
        for (String header : fixedHeaders) {
            int colon = header.indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("@Headers value must be \"name:value\": " + header);
            }
            request.addHeader(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
        }
        int count = args == null ? 0 : args.length;
        for (int i = 0; i < count; i++) {
            Object arg = args[i];
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    url = arg == null ? "" : String.valueOf(arg);
                } else if (annotation instanceof Body) {
                    body = toBody(arg, parameterTypes[i], parameterAnnotations[i]);
                } else if (annotation instanceof Header) {
                    if (arg != null) {
                        request.addHeader(((Header) annotation).value(), String.valueOf(arg));
                    }
                } else if (annotation instanceof HeaderMap) {
                    for (Map.Entry<?, ?> entry : entries(arg)) {
                        if (entry.getValue() != null) {
                            request.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                } else if (annotation instanceof Query) {
                    query.put(((Query) annotation).value(), arg);
                } else if (annotation instanceof QueryMap) {
                    for (Map.Entry<?, ?> entry : entries(arg)) {
                        query.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                } else if (annotation instanceof Field) {
                    if ("GET".equals(httpMethod)) {
                        query.put(((Field) annotation).value(), arg);
                    } else if (arg != null) {
                        form = form == null ? new FormBody.Builder() : form;
                        form.add(((Field) annotation).value(), String.valueOf(arg));
                    }
                }
            }
        }
        HttpUrl.Builder fullUrl = resolve(url).newBuilder();
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            if (entry.getValue() != null) {
                fullUrl.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (body == null && form != null) {
            body = form.build();
        }
        if (body == null && "POST".equals(httpMethod)) {
            body = RequestBody.create((String) null, new byte[0]);
        }
        return request.url(fullUrl.build().toString()).requestBody(body).build();
    }

    private RequestBody toBody(Object value, Type type, Annotation[] annotations) throws IOException {
        if (value == null) {
            throw new IllegalArgumentException("@Body parameter value must not be null.");
        }
        if (value instanceof RequestBody) {
            return (RequestBody) value;
        }
        return restClient.requestBodyConverter(type, annotations, methodAnnotations).convert(value);
    }

    private static Iterable<? extends Map.Entry<?, ?>> entries(Object map) {
        if (map == null) {
            throw new IllegalArgumentException("map parameter must not be null.");
        }
        return ((Map<?, ?>) map).entrySet();
    }

    /**
     * An absolute URL stays as it is; a path starting with "/" replaces the base URL's path; any
     * other path is added below the base URL's path.
     */
    private HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        String baseUrl = restClient.baseUrl();
        HttpUrl base = HttpUrl.parse(baseUrl);
        if (base == null) {
            throw new IllegalArgumentException("no valid base URL for \"" + url + "\": " + baseUrl);
        }
        if (url.isEmpty()) {
            return base;
        }
        HttpUrl resolved = url.startsWith("/") ? base.resolve(url)
            : HttpUrl.get(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/").resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("malformed URL: " + baseUrl + " + " + url);
        }
        return resolved;
    }

    Response<Object> toResponse(com.huawei.hms.framework.network.restclient.hwhttp.Response raw) throws IOException {
        ResponseBody rawBody = raw.getBody();
        int code = raw.getCode();
        if (code < 200 || code >= 300) {
            ResponseBody errorBody = rawBody == null ? null : buffer(rawBody);
            return new Response<>(code, raw.getMessage(), raw.getHeaders(), null, errorBody);
        }
        Object body = null;
        if (rawBody != null) {
            if (code == 204 || code == 205) {
                rawBody.close();
            } else if (responseConverter == null) {
                body = buffer(rawBody);
            } else {
                body = responseConverter.convert(rawBody);
            }
        }
        return new Response<>(code, raw.getMessage(), raw.getHeaders(), body, null);
    }

    /**
     * Reads the whole body, so the connection is released and the copy can be read later.
     */
    private static ResponseBody buffer(ResponseBody body) throws IOException {
        byte[] bytes = body.bytes();
        return new ResponseBody.Builder()
            .inputStream(new ByteArrayInputStream(bytes))
            .contentLength(bytes.length)
            .contentType(body.getContentType())
            .charSet(body.getCharSet())
            .build();
    }
}
