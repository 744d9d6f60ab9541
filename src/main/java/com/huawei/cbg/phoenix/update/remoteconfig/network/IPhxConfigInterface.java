/*
 * Declares the remote configuration GET request, whose PhxConfigDataBean body is the type that
 * RemoteConfigClient.ConfigResultCallback turns into a key-to-value map.
 */
package com.huawei.cbg.phoenix.update.remoteconfig.network;

import com.huawei.cbg.phoenix.update.remoteconfig.bean.PhxConfigDataBean;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.Header;
import com.huawei.hms.framework.network.restclient.annotate.Query;

/**
 * 远程配置接口
 *
 */
public interface IPhxConfigInterface {

    @GET("appmgr/ap.management.config.center.val")
    Submit<PhxConfigDataBean> getConfigFromRemote(@Header("x-pix-mobile-context") String context, @Query("pageSize") int pageSize);


}
