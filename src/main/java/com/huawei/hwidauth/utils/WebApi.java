package com.huawei.hwidauth.utils;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.Url;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

/**
 * WebApi interface
 */
public interface WebApi {
    /**
     * @param url url
     * @return GET request
     */
    @GET
    Submit<ResponseBody> get(@Url String url);

    /**
     * @param url  url
     * @param body request body
     * @return POST request
     */
    @POST
    Submit<ResponseBody> post(@Url String url, @Body RequestBody body);
}
