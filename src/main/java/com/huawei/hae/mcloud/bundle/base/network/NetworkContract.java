/*
 * Declares the two request APIs side by side. INetworkSync methods return a NetworkResponse for a
 * given result class. INetworkAsync methods return nothing and report through a NetworkCallback,
 * taking a group, tag and timeout in place of the class.
 */
package com.huawei.hae.mcloud.bundle.base.network;

import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;

import java.io.File;
import java.util.Map;

/**
 * Package-private, so code outside this package reaches these methods only through implementing
 * classes such as NetworkSync and NetworkAsync.
 */
interface NetworkContract {

    /**
     * 同步网络请求接口。
     */
    interface INetworkSync {
        <T> NetworkResponse<T> get(String url, Map<String, String> headers, Map<String, String> params, Class<T> clazz);

        <T> NetworkResponse<T> post(String url, Map<String, String> headers, String data, Class<T> clazz, NetworkProgress progress);

        <T> NetworkResponse<T> post(String url, Map<String, String> headers, Map<String, String> params, Class<T> clazz, NetworkProgress progress);

        <T> NetworkResponse<T> put(String url, Map<String, String> headers, String data, Class<T> clazz, NetworkProgress progress);

        <T> NetworkResponse<T> delete(String url, Map<String, String> headers, Map<String, String> params, Class<T> clazz);

        <T> NetworkResponse<T> upload(String url, Map<String, String> headers, File file, Class<T> clazz, NetworkProgress progress);

        <T> NetworkResponse<T> upload(String url, Map<String, String> headers, File[] files, Class<T> clazz, NetworkProgress progress);

        <T> NetworkResponse<T> upload(String url, Map<String, String> headers, Map<String, String> data, Map<String, File> files, Class<T> clazz, NetworkProgress progress);
    }

    /**
     * 异步网络请求接口。
     */
    interface INetworkAsync {
        /**
         * The same verbs as INetworkSync, with NetworkCallback standing in for both the result
         * class and the progress listener; NetworkAsync passes the callback as progress too.
         */
        void get(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback, String group, String tag, long timeout);

        void post(String url, Map<String, String> headers, String data, NetworkCallback callback, String group, String tag, long timeout);

        /**
         * The overloads differ only in body type: in NetworkAsync a String is sent as a raw body
         * and a Map as a form.
         */
        void post(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback, String group, String tag, long timeout);

        void put(String url, Map<String, String> headers, String data, NetworkCallback callback, String group, String tag, long timeout);

        void delete(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback, String group, String tag, long timeout);

        void upload(String url, Map<String, String> headers, File file, NetworkCallback callback, String group, String tag, long timeout);

        void upload(String url, Map<String, String> headers, File[] files, NetworkCallback callback, String group, String tag, long timeout);

        /**
         * Either map may be null, but NetworkAsync rejects the call when both are.
         */
        void upload(String url, Map<String, String> headers, Map<String, String> data, Map<String, File> files, NetworkCallback callback, String group, String tag, long timeout);
    }

}
