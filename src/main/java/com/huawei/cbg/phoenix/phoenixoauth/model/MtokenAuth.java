/*
 * Declares the mtoken exchange as a POST that sends the params object as the request body to a
 * relative path and returns a Submit producing an MtokenAuthResult.
 */
package com.huawei.cbg.phoenix.phoenixoauth.model;

import com.huawei.cbg.phoenix.phoenixoauth.beans.MtokenAuthParams;
import com.huawei.cbg.phoenix.phoenixoauth.beans.MtokenAuthResult;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.POST;

public interface MtokenAuth {
    @POST("uniportal/rest/token/mtokenauth")
    Submit<MtokenAuthResult> getToken(@Body MtokenAuthParams authParams);
}
