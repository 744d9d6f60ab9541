/*
 * Builds a REST client for the remote configuration service and turns its responses into a flat
 * key-to-value map for a Callback. The constructor uses the production base URL, or the SIT one
 * when PxMetaData.isProRunning() is false, and registers a Gson converter so bodies arrive as
 * PhxConfigDataBean. ConfigResultCallback is the ResultCallback for those requests. It checks each
 * layer of the response in turn and reports either one onSuccess with the map or one onFailure
 * with a code and a message.
 */
package com.huawei.cbg.phoenix.update.remoteconfig.network;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.https.common.PhxCoreProperty;
import com.huawei.cbg.phoenix.update.remoteconfig.bean.PhxConfigDataBean;
import com.huawei.cbg.phoenix.update.remoteconfig.bean.PhxConfigItemBean;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 远端配置client相关类
 *
 */

public final class RemoteConfigClient {
    public RestClient restClient;

    /**
     * 构造方法
     */
    public RemoteConfigClient() {
        String baseUrl = PhxCoreProperty.getInstance().getAppBaseUrlPro();
        if (!PxMetaData.isProRunning()) {
            baseUrl = PhxCoreProperty.getInstance().getAppBaseUrlSit();
        }
        HttpClient.Builder builder = PhX.network().buildClient();
        RestClient.Builder clientBuilder = PhX.network().create(baseUrl,builder.build());
        // The Gson converter, using the shared PhX.gson() instance, is what lets response bodies
        // be read as PhxConfigDataBean.
        clientBuilder.addConverterFactory(GsonConverterFactory.create(PhX.gson()));
        this.restClient = clientBuilder.build();
    }

    public static final class ConfigResultCallback implements ResultCallback<PhxConfigDataBean> {

        private Callback<Map<String, String>> callback;

        public ConfigResultCallback(Callback<Map<String, String>> callback) {
            this.callback = callback;
        }

        @Override
        public final void onResponse(final Response<PhxConfigDataBean> response) {
            if (response == null) {
                callback.onFailure(-1, "response is null!");
                return;
            }
            if (response.getBody() == null) {
                callback.onFailure(response.getCode(), response.getMessage());
                return;
            }
            final PhxConfigDataBean configData = response.getBody();
            //获取到数据，进行处理
            if(!"200".equals(configData.getCode())) {
                callback.onFailure(parseCode(configData.getCode()), configData.getMessage());
                return;
            }
            if(configData.getData() == null) {
                // The code is known to equal "200" at this point, so this reports 200 together
                // with a null-data message.
                callback.onFailure(Integer.parseInt(configData.getCode()), "data body is null!");
                return;
            }
            // Items that share a key collapse to one entry, and the last item in the list wins.
            final Map<String, String> map = new HashMap<>();
            for (int i = 0; i < configData.getData().size(); i++) {
                PhxConfigItemBean item = configData.getData().get(i);
                map.put(item.getKey(), item.getVal());
            }
            callback.onSuccess(map);
        }

        @Override
        public final void onFailure(Throwable throwable) {
            // A transport failure has no HTTP code, so -1 is used, the same value as in the
            // null-response case.
            callback.onFailure(-1, throwable.getMessage());
        }

        private static int parseCode(String code) {
            // A missing or non-numeric business code is reported as -1.
            try {
                return Integer.parseInt(code);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

}
