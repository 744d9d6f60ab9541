package com.huawei.cbg.phoenix.face.network;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;

import java.util.HashMap;

/**
 * 网络请求
 */
public interface IPxNetwork<RequestBeans, ResultBeans> {
    /**
     * Must run before any request so the base url and cookie handling are set.
     */
    void initNetwork(Context context, String url, IPxHttpsCookieProcess httpsCookie);

    /**
     * 发起网络请求
     *
     * @param ld        返回接口
     * @param param     请求实体参数
     * @param url       请求地址
     * @param classType 返回值类型
     */
    IPxHttpTask postRequest(MutableLiveData<ResultBeans> ld, RequestBeans param, String url, Class classType);

    /**
     * 发起网络请求
     *
     * @param ld        返回接口
     * @param param     请求实体参数
     * @param heads     请求头
     * @param url       请求地址
     * @param classType 返回值类型
     */
    IPxHttpTask postRequestWithHeader(MutableLiveData<ResultBeans> ld, RequestBeans param, HashMap<String, String> heads, String url,
                          Class classType);

    /**
     * 发起网络请求
     *
     * @param cb        返回接口
     * @param param     请求实体参数
     * @param url       请求地址
     * @param classType 返回值类型
     */
    IPxHttpTask postRequest(IPxRestClientCb cb, RequestBeans param, String url, Class classType);

    /**
     * 发起网络请求
     *
     * @param cb        返回接口
     * @param param     请求实体参数
     * @param heads     请求头
     * @param url       请求地址
     * @param classType 返回值类型
     */
    IPxHttpTask postRequestWithHeader(IPxRestClientCb cb, RequestBeans param, HashMap<String, String> heads, String url,
                          Class classType);

    /**
     * Replaces the parser used to turn response bodies into the requested class type.
     */
    void setResponseParse(IPxResponseParse responseParse);
}
