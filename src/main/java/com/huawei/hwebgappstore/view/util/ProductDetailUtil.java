/*
 * Sends a praise request to the server and passes its outcome to a listener. A single lazily
 * created instance acts as the network callback. postParise stores the given listener and starts a
 * POST tagged with POST_PARISE_CODE. callBack and callError forward the reply to the stored
 * listener only when the tag matches. Because there is one listener field, a later call replaces
 * the listener that will receive any reply still pending.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.util.Log;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

public class ProductDetailUtil implements NetWorkCallBack {

    private static ProductDetailUtil productDetailUtil = null;
    private static final int POST_PARISE_CODE = 1;
    private ProductDetailUtilListener productDetailUtilListener = null;

    public static ProductDetailUtil getInstance() {
        if (null == productDetailUtil) {
            productDetailUtil = new ProductDetailUtil();
        }
        return productDetailUtil;
    }

    /**
     * <点赞的接口>
     * @param mContext Context
     * @param postMap Map<String, String>
     */
    public void postParise(Context mContext, Map<String, String> postMap,ProductDetailUtilListener productDetailUtilListener) {
        this.productDetailUtilListener =productDetailUtilListener;
        // Without connectivity nothing is sent and the listener is never called, so the caller
        // gets neither a result nor an error.
        if (NetworkUtils.isConnectivityAvailable(mContext)) {
            try {
                
                HttpsUtils httpsUtils = new HttpsUtils("commentInfo/addUserCommentPraise",
                        this,mContext ,POST_PARISE_CODE, true);
                 Log.e("meiwang", "Utils-->postMap: "+postMap.toString());
                httpsUtils.post(postMap);
            } catch (Exception e) {
                Log.e("meiwang", "postError: "+e.getMessage());
                e.getMessage();
            }
        }
    }
    
    // 回调
    @Override
    public void callBack(JSONObject data, int whichApi) {
        // Replies tagged with any other request code are dropped.
        if (POST_PARISE_CODE == whichApi) {
            // 访问成功，说明点赞成功
            if(productDetailUtilListener!=null){
                productDetailUtilListener.returnCallBack(data);
            }
        }
    }
    
    @Override
    public void callError(Throwable error, int whichApi) {
        if (POST_PARISE_CODE == whichApi) {
            // 访问失败，说明点赞失败
            if(productDetailUtilListener!=null){
                productDetailUtilListener.returnCallError(error);
            }
        }
    }
}
