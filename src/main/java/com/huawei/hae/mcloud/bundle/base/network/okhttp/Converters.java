/*
 * Turns an OkHttp response into the value a caller or callback expects, choosing a converter
 * either from a requested result class or from the callback's base type. String and InputStream
 * results share two stateless converters held in static fields, while JSON results get a new
 * BeanConverter or BeanArrayConverter built around the target class. Each converter consumes the
 * response body, which OkHttp allows only once, so a response should pass through a single
 * converter.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.huawei.hae.mcloud.bundle.base.network.callback.BeanCallback;
import com.huawei.hae.mcloud.bundle.base.network.callback.InputStreamCallback;
import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 工具类，根据回调参数类型将HTTP响应转换为对应的对象。
 */
public final class Converters {

    private static final StringConverter STRING_CONVERT = new StringConverter();

    private static final InputStreamConverter INPUT_STREAM_CONVERTER = new InputStreamConverter();

    /**
     * 获取DTO类型转换
     *
     * @param clazz 转换的DTO类型
     * @return Converter DTO转换接口
     */
    public static Converter getConverter(Class clazz) {
        // Matches are by class identity. clazz must be non-null, because a null value fails both
        // checks and then throws at isArray.
        if (clazz == String.class) {
            return STRING_CONVERT;
        }

        if (clazz == InputStream.class) {
            return INPUT_STREAM_CONVERTER;
        }

        // An array class such as Foo[].class makes Gson parse a JSON array. Every other class is
        // parsed as one value.
        if (clazz.isArray()) {
            return new BeanArrayConverter(clazz);
        }

        return new BeanConverter(clazz);
    }

    /**
     * 获取Callback类型转换
     *
     * @param callback Callback类型
     * @return Converter Callback转换接口
     */
    public static Converter getConverter(NetworkCallback callback) {
        // A null callback yields null. The async helper calls this only when a callback is
        // present.
        if (callback == null) {
            return null;
        }

        if (callback instanceof StringCallback) {
            return STRING_CONVERT;
        }

        if (callback instanceof InputStreamCallback) {
            return INPUT_STREAM_CONVERTER;
        }

        // The converter follows the result type stored in the callback, so a BeanCallback built
        // with a null class throws at isArray.
        if (callback instanceof BeanCallback) {
            BeanCallback beanCallback = (BeanCallback) callback;

            if (beanCallback.getResultType().isArray()) {
                return new BeanArrayConverter(beanCallback.getResultType());
            }

            return new BeanConverter(beanCallback.getResultType());
        }

        // Any other NetworkCallback implementation receives the body as a String.
        return STRING_CONVERT;
    }

    @FunctionalInterface
    public interface Converter<T> {
        /**
         * HTTP响应转换接口。
         *
         * @param response HTTP响应
         * @return T 子类实现的DTO结果
         * @throws IOException 转换异常
         */
        T convert(Response response) throws IOException;
    }

    static class StringConverter implements Converters.Converter<String> {

        /**
         * 将HTTP响应转换为String
         *
         * @param response HTTP响应
         * @return 转换后的String字符串
         * @throws IOException 转换异常
         */
        @Override
        public String convert(Response response) throws IOException {
            String responseBody;
            // string() reads the whole body into memory and closes it, so the body cannot be read
            // again.
            responseBody = response.body().string();
            return responseBody;
        }

    }

    static class InputStreamConverter implements Converters.Converter<InputStream> {

        /**
         * 将HTTP响应转换为InputStream
         *
         * @param response HTTP响应
         * @return 转换的InputStream流
         * @throws IOException 转换异常
         */
        @Override
        public InputStream convert(Response response) throws IOException {
            // The stream reads from the connection as it is consumed, so its reader decides when
            // the body is finished.
            return response.body().byteStream();
        }
    }

    /**
     * 将HTTP响应转换为DTO对象
     *
     * @param <T> 要转换的DTO对象
     */
    public static class BeanConverter<T> implements Converters.Converter<T> {
        // DTO Class
        private final Class<T> mClass;

        public BeanConverter(Class<T> clazz) {
            this.mClass = clazz;
        }

        /**
         * 将HTTP响应转换为DTO对象
         *
         * @param response HTTP响应
         * @return 子类实现的DTO对象
         * @throws IOException 转换异常
         */
        @Override
        public T convert(Response response) throws IOException {
            // A null response yields null instead of an exception.
            if (response != null) {
                try {
                    String responseBody = response.body().string();
                    // A new Gson is built on every call. disableHtmlEscaping affects only
                    // serialization, so parsing is unchanged.
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    return gson.fromJson(responseBody, mClass);
                } catch (JsonSyntaxException e) {
                    MLog.w("Network", "", e);
                    throw new IOException(e);
                }
            }
            return null;
        }
    }

    /**
     * 将HTTP响应转换为DTO数组对象
     *
     * @param <T> 数组元素的DTO类型
     */
    public static class BeanArrayConverter<T> implements Converter<T[]> {
        /**
         * Class of the whole array type, for example Foo[].class, passed directly to Gson.
         */
        private final Class<T[]> mClass;

        public BeanArrayConverter(Class<T[]> clazz) {
            this.mClass = clazz;
        }

        /**
         * 将HTTP响应转换为DTO对象
         *
         * @param response HTTP响应
         * @return 子类实现的DTO对象
         * @throws IOException 转换异常
         */
        @Override
        public T[] convert(Response response) throws IOException {
            if (response != null) {
                try {
                    String responseBody = response.body().string();
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    return gson.fromJson(responseBody, mClass);
                } catch (JsonSyntaxException e) {
                    // Here malformed JSON is only logged and the method returns null, so the
                    // caller sees a successful result of null rather than a failure.
                    MLog.w("Network", "", e);
                }
            }
            return null;
        }
    }

}
