/*
 * Loads a list of partner dealers from the server and passes it to the presenter's callback. start
 * runs fetchPartnerList with the map given to the constructor. The reply comes back through
 * onSuccess2 or onError2. On success, SearchDealerCore turns the JSON into DealerInfo objects
 * before the result map is handed on.
 */
package com.huawei.hwebgappstore.model.core.dealer;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索经销商
 */
public class DealerListPresenter extends BasePresenter implements
        ResponseCallback {
    private Context context;

    private Map<String, String> requestParams;
    
    private SearchDealerCore dealerCore;
    
    /**
     * 构造方法
     * @param context context
     * @param params params
     */
    public DealerListPresenter(Context context, Map<String, String> params) {
        this.context = context;
        this.requestParams = params;
        dealerCore = new SearchDealerCore(context);
    }
    
    @Override
    public void start() {
        fetchPartnerList(requestParams);
    }
    
    public void fetchPartnerList(Map<String, String> params) {
        // The endpoint follows the login state at call time: findPartnerList when not logged in,
        // findPartnerListLogin otherwise. Request code 1 is the value onSuccess2 checks for.
        NetworkRequest networkRequest = new NetworkRequest(
                ViewUtil.isNotLoggedIn() ? "partnerInfo/findPartnerList"
                        : "partnerInfo/findPartnerListLogin", this, context,
                1, false);
        model = networkRequest;
        model.setLoadingEnabled(false);
        model.sendRequest(params);
    }
    
    @Override
    public void onSuccess2(JSONObject jsObj, int requestCode) {
        if (requestCode == 1) {
            List<DealerInfo> results = dealerCore.paseJsonDealers(jsObj);
            Map<String, Object> dataMap = new HashMap<String, Object>(15);
            dataMap.put("list", results);
            // optBoolean gives false when showNoAuthTip is absent or not a boolean, so this key
            // always holds a Boolean.
            dataMap.put("showNoAuthTip", jsObj.optBoolean("showNoAuthTip"));

            getCallback().onSuccess(dataMap);
        }
    }
    
    
    @Override
    public void onError2(Throwable error, int requestCode) {
        // Errors are forwarded whatever the request code, unlike onSuccess2, which handles only
        // code 1.
        getCallback().onError(error);
    }
    
}
