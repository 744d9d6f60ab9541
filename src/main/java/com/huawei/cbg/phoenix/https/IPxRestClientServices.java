/*
 * Declares RestClient endpoints as annotated methods, and RestClient.create builds their
 * implementation. The client is built with ToStringConverterFactory, so each call yields a
 * Submit<String> carrying the response body as text.
 */
package com.huawei.cbg.phoenix.https;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.Field;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.HeaderMap;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.Url;

import java.util.HashMap;

/**
 * 定义RestClient接口api服务描述
 *
 */
public interface IPxRestClientServices {

    @GET
    Submit<String> getUser(@Field("name") String name, @Field("type") String type);

    @POST
    Submit<String> getUserP(@Field("name") String name, @Field("type") String type);

    @POST
    Submit<String> post(@Url String url, @Body String jsonRequest);

    @GET
    Submit<String> get(@Url String url, @HeaderMap HashMap<String, String> header);

    @POST
    Submit<String> postWithHeader(@Url String url, @HeaderMap HashMap<String, String> header,
        @Body String jsonRequest);
}
