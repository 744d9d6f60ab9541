package com.huawei.cbg.phoenix.filetransfer.network;

import com.huawei.cbg.phoenix.filetransfer.network.callback.NetworkCallback;

import java.io.File;
import java.util.Map;

/**
 * 网络发送http/https请求的契约类
 *
 */
interface NetworkContract {
    /**
     * Callback-based requests. Each call takes an apiName and a traceId for grouping, and a
     * timeout for that single call.
     */
    interface INetworkAsync {
        /**
         * 异步get请求
         *
         * @param url 请求URL地址
         * @param header 请求header空间的数据集合
         * @param params 请求参数
         * @param callback 回调对象
         */
        void get(String url, Map<String, String> header, Map<String, String> params, NetworkCallback callback,
                String apiName, String traceId, long timeout);

        /**
         * 异步的post请求
         *
         * @param url 请求的URL地址
         * @param header 请求header空间的数据集合
         * @param params 请求参数
         * @param callback 回调
         */
        void post(String url, Map<String, String> header, Map<String, String> params, NetworkCallback callback,
                String apiName, String traceId, long timeout);

        /**
         * 异步的post请求（json请求）
         *
         * @param url 请求地址
         * @param header 请求header空间的数据集合
         * @param json 请求参数
         * @param callback 回调
         */
        void post(String url, Map<String, String> header, String json, NetworkCallback callback, String apiName,
                String traceId, long timeout);

        /**
         * 异步的put请求
         *
         * @param url 请求url
         * @param header 请求header空间的数据集合
         * @param json 请求参数
         * @param callback 回调
         */
        void put(String url, Map<String, String> header, String json, NetworkCallback callback, String apiName,
                String traceId, long timeout);

        /**
         * 异步的delete请求
         *
         * @param url 请求url
         * @param headers 请求header空间的数据集合
         * @param params 请求参数
         * @param callback 回调
         */
        void delete(String url, Map<String, String> headers, final Map<String, String> params,
                NetworkCallback callback, String apiName, String traceId, long timeout);

        /**
         * 异步的文件上传工具
         *
         * @param url 上传地址
         * @param headers 请求头参数
         * @param files 上传的文件
         * @param callback 回调
         */
        void upload(String url, Map<String, String> headers, File[] files, NetworkCallback callback, String apiName,
                String traceId, long timeout);

        /**
         * 异步的文件上传工具
         *
         * @param url 上传地址
         * @param headers 请求头参数
         * @param file 上传的文件
         * @param callback 回调
         */
        void upload(String url, Map<String, String> headers, File file, NetworkCallback callback, String apiName,
                String traceId, long timeout);

        /**
         * 上传文件（含普通参数）
         *
         * @param url 地址
         * @param headers 头部
         * @param normalParams 普通参数
         * @param files 文件参数
         * @param callback 回调
         * @param apiName 分组名字
         * @param traceId 唯一标示符，用来分组
         */
        void upload(String url, Map<String, String> headers, final Map<String, String> normalParams,
                Map<String, File> files, NetworkCallback callback, String apiName, String traceId, long timeout);
    }

    /**
     * Blocking requests that return a NetworkResponse parsed into clazz. They must not run on a
     * thread that cannot block.
     */
    interface INetworkSync {
        public <T> NetworkResponse<T> get(String url, Map<String, String> headers, Map<String, String> params,
                Class<T> clazz);

        public <T> NetworkResponse<T> post(String url, Map<String, String> headers, Map<String, String> params,
                Class<T> clazz, NetworkProgress progress);

        public <T> NetworkResponse<T> post(String url, Map<String, String> headers, String json, Class<T> clazz,
                NetworkProgress progress);

        public <T> NetworkResponse<T> put(String url, Map<String, String> headers, String json, Class<T> clazz,
                NetworkProgress progress);

        public <T> NetworkResponse<T> delete(String url, Map<String, String> headers,
                final Map<String, String> params, Class<T> clazz);

        public <T> NetworkResponse<T> upload(String url, Map<String, String> headers, File[] files, Class<T> clazz,
                NetworkProgress progress);

        public <T> NetworkResponse<T> upload(String url, Map<String, String> headers, File file, Class<T> clazz,
                NetworkProgress progress);

        public <T> NetworkResponse<T> upload(String url, Map<String, String> headers,
                final Map<String, String> normalParams, Map<String, File> files, Class<T> clazz,
                NetworkProgress progress);
    }
}
