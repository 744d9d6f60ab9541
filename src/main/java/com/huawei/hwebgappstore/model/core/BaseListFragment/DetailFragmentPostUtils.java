/*
 * Holds a context, request code, result callback, failure listener and parameter map. postUtils
 * sends that map as a POST to "commentInfo/praiseDoc" through HttpsUtils, and the response goes to
 * the given NetWorkCallBack under the given code.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.callback.NetWorkFailureListener;
import com.huawei.hwebgappstore.model.net.HttpsUtils;

import java.util.Map;

public class DetailFragmentPostUtils {
    private Context context;
    private int code;
    private NetWorkCallBack callBack;
    private NetWorkFailureListener netWorkFailureListener;
    private Map<String, String> map;

    public DetailFragmentPostUtils(Context context, int code,
            NetWorkCallBack callBack,
            NetWorkFailureListener netWorkFailureListener,
            Map<String, String> map) {
        this.context = context;
        this.code = code;
        this.callBack = callBack;
        this.netWorkFailureListener = netWorkFailureListener;
        this.map = map;
    }

    /**
     * A new HttpsUtils is built on each call, so repeated calls send separate requests with the
     * same map. The failure listener is attached after post is called.
     */
    public void postUtils() {
        HttpsUtils httpsUtils = new HttpsUtils("commentInfo/praiseDoc",
                callBack, context, code);
        httpsUtils.post(map);
        httpsUtils.setNetWorkFailure(netWorkFailureListener);
    }
}
