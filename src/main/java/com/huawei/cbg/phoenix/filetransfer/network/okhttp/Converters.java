/*
 * Picks and runs the step that turns a raw HTTP response body into the value a caller asked for: a
 * UTF-8 string, the unread body stream, or a Gson-parsed object or array. The choice is made
 * either from the callback's concrete type or from a requested result class, and the chosen
 * Converter is then handed the Response. Shared reading goes through readString, which maps a null
 * response or body to "". getString adds a layer that logs read failures and turns them into "".
 */
package com.huawei.cbg.phoenix.filetransfer.network.okhttp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.filetransfer.network.callback.BeanCallback;
import com.huawei.cbg.phoenix.filetransfer.network.callback.InputStreamCallback;
import com.huawei.cbg.phoenix.filetransfer.network.callback.NetworkCallback;
import com.huawei.cbg.phoenix.filetransfer.network.callback.StringCallback;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;

/**
 * Model conversion general tools
 *
 */
public final class Converters {
    private static final String TAG = "Converters";

    /**
     * The string and stream converters keep no state, so one instance of each is reused. Bean
     * converters hold a target class and are created on each lookup.
     */
    private static final StringConverter STRING_CONVERT = new StringConverter();
    private static final InputStreamConverter INPUT_STREAM_CONVERTER = new InputStreamConverter();

    /**
     * get converter
     *
     * @param callback NetworkCallback
     */
    public static Converter getConverter(NetworkCallback callback) {
        // The checks run in order: String, then InputStream, then Bean, then any other callback
        // type falls back to the string converter. A null callback yields null, so no conversion
        // happens.
        if (callback != null) {
            if (callback instanceof StringCallback) {
                return STRING_CONVERT;
            } else if (callback instanceof InputStreamCallback) {
                return INPUT_STREAM_CONVERTER;
            } else if (callback instanceof BeanCallback) {
                // A BeanCallback whose result type is, for example, User[].class gets the array
                // converter; a plain User.class gets the single-object converter.
                if (((BeanCallback) callback).getResultType().isArray()) {
                    return new BeanArrayConverter(((BeanCallback) callback).getResultType());
                } else {
                    return new BeanConverter(((BeanCallback) callback).getResultType());
                }
            } else {
                return STRING_CONVERT;
            }
        } else {
            return null;
        }
    }

    /**
     * get converter
     *
     * @param resultClass result class
     */
    public static Converter getConverter(Class resultClass) {
        // Matches on the exact class, so only String.class and InputStream.class get the shared
        // converters. Every other class, array or not, is parsed by Gson.
        if (resultClass == String.class) {
            return STRING_CONVERT;
        } else if (resultClass == InputStream.class) {
            return INPUT_STREAM_CONVERTER;
        } else if (resultClass.isArray()) {
            return new BeanArrayConverter(resultClass);
        }
        return new BeanConverter(resultClass);
    }

    /**
     * Return bytes as string
     *
     * @param response response
     */
    public static String getString(Response response) {
        // Used for error bodies, where a read failure should not replace the original error. The
        // IOException is logged and "" is returned instead.
        try {
            return readString(response);
        } catch (IOException e) {
            PhX.log().e(TAG, "", e);
            return "";
        }
    }

    /**
     * Like getString, but a read failure is thrown to the caller.
     */
    private static String readString(Response response) throws IOException {
        // A null response or a response with no body both produce "" rather than throwing.
        if (response != null) {
            ResponseBody body = response.getBody();
            if (body != null) {
                // Reads the whole body into memory and decodes it as UTF-8.
                return new String(body.bytes(), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /**
     * Converter
     *
     */
    @FunctionalInterface
    public interface Converter<T> {
        /**
         * convert
         *
         * @param response response data
         */
        T convert(Response response) throws IOException;
    }

    /**
     * BeanConverter
     *
     */
    public static class BeanConverter<T> implements Converter<T> {
        private final Class<T> mClass;

        public BeanConverter(Class<T> targetClass) {
            this.mClass = targetClass;
        }

        @Override
        public T convert(Response response) throws IOException {
            // A null response returns null without parsing. An IOException from reading the body
            // is not caught here and reaches the caller.
            if (response != null) {
                try {
                    String json = readString(response);
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    // Bad JSON is logged and thrown as an IOException; an empty body makes Gson
                    // return null.
                    return gson.fromJson(json, mClass);
                } catch (JsonSyntaxException e) {
                    PhX.log().e(TAG, "", e);
                    throw new IOException(e);
                }
            }
            return null;
        }
    }

    /**
     * BeanArrayConverter
     *
     */
    public static class BeanArrayConverter<T> implements Converter<T[]> {
        private final Class<T[]> mClass;

        public BeanArrayConverter(Class<T[]> targetClass) {
            this.mClass = targetClass;
        }

        @Override
        public T[] convert(Response response) throws IOException {
            // A null response skips parsing and falls through to the empty array.
            if (response != null) {
                try {
                    // An empty body makes Gson return null, and that null is returned directly
                    // rather than the empty array below.
                    String json = readString(response);
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    return gson.fromJson(json, mClass);
                } catch (JsonSyntaxException e) {
                    // Bad JSON is logged and then falls through to an empty array instead of being
                    // thrown, unlike the single-object converter.
                    PhX.log().e(TAG, "", e);
                }
            }
            // Empty array of the requested component type
            return (T[]) Array.newInstance(mClass.getComponentType(), 0);
        }
    }

    /**
     * StringConverter
     *
     */
    static class StringConverter implements Converter<String> {
        @Override
        public String convert(Response response) throws IOException {
            return readString(response);
        }
    }

    /**
     * InputStreamConverter
     *
     */
    static class InputStreamConverter implements Converter<InputStream> {
        @Override
        public InputStream convert(Response response) throws IOException {
            // Returns the body stream without reading it, so the caller consumes the bytes.
            return response.getBody().getInputStream();
        }
    }

}
