/*
 * Declares an annotated client interface in which every call is a GET to the same UnionStoreApi
 * path, with a connectTimeout header of 15000 and the needCookie flag set. Each call returns the
 * raw body as a String. The four methods share identical annotations and signatures, so only the
 * header map a caller passes sets their requests apart.
 */
package com.huawei.cbg.phoenix.update.wk.service;

import com.huawei.cbg.phoenix.retrofit2.Request;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.HeaderMap;
import com.huawei.hms.framework.network.restclient.annotate.Headers;

import java.util.Map;

public interface IPxUpdateService
{
    @Headers({"connectTimeout:15000", "needCookie:true"})
    @GET("UnionStoreApi")
    Request<String> requestW3Store(@HeaderMap Map<String, String> headers);

    @Headers({"connectTimeout:15000", "needCookie:true"})
    @GET("UnionStoreApi")
    Request<String> requestWeStore(@HeaderMap Map<String, String> headers);

    @Headers({"connectTimeout:15000", "needCookie:true"})
    @GET("UnionStoreApi")
    Request<String> requestMamStore(@HeaderMap Map<String, String> headers);

    /**
     * Uses the same path and static headers as the store requests above; only the caller's header
     * map differs.
     */
    @Headers({"connectTimeout:15000", "needCookie:true"})
    @GET("UnionStoreApi")
    Request<String> requestPluginVersion(@HeaderMap Map<String, String> headers);
}
