/*
 * Declares three GET endpoints under the appmgr path: list bundles, fetch one bundle's info, and
 * check for updates. Each call takes its query parameters from a map and sends the version
 * argument as the x-pix-mobile-context header. Each returns a Submit to run.
 */
package com.huawei.cbg.phoenix.update.plugin.service;

import com.huawei.cbg.phoenix.update.plugin.bean.BundleInfoResponse;
import com.huawei.cbg.phoenix.update.plugin.bean.BundleListResponse;
import com.huawei.cbg.phoenix.update.plugin.bean.BundleUpdateResponse;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.Header;
import com.huawei.hms.framework.network.restclient.annotate.QueryMap;

import java.util.Map;

public interface PhxAppManagerService {
    /**
     * Only this endpoint's parameter map is typed String to String.
     */
    @GET("appmgr/ap.management.appmgr.listBundles")
    Submit<BundleListResponse> getBundleList(@QueryMap Map<String, String> params, @Header("x-pix-mobile-context") String version);

    @GET("appmgr/ap.management.appmgr.getBundleInfo")
    Submit<BundleInfoResponse> getBundleInfo(@QueryMap Map<String, Object> params, @Header("x-pix-mobile-context") String version);

    @GET("appmgr/ap.management.appmgr.checkUpdate")
    Submit<BundleUpdateResponse> checkUpdate(@QueryMap Map<String, Object> params, @Header("x-pix-mobile-context") String version);
}
