/*
 * Fetches the dealers near a location from the server and hands them to the next unit action as a
 * list of DealerInfo. doing() posts the request parameters given at construction through
 * HttpsUtils, with the endpoint chosen by login state. HttpsUtils then answers through callBack or
 * callError with the POST_DEALERS tag. A successful reply also sets the static
 * SearchDealerMapView.isNotAssociate flag before the list is parsed, and a failed request passes
 * an empty list.
 */
package com.huawei.hwebgappstore.model.core.dealer;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapView;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 
 * 附近经销商地图模型
 *
 */
public class SearchDealerMapAction extends UnitAction implements NetWorkCallBack
{

    /**
     * The tag given to HttpsUtils comes back in callBack and selects how the response is handled.
     */
    private static final int POST_DEALERS = 1;

    /**
     * 请求服务器参数
     */
    private Map<String, String> postMap;

    private Context context;

    private SearchDealerCore searchDealerCore;

    /**
     * 
     * 初始化搜索附近经销商地图Action
     * @param context Context
     * @param map 请求参数
     */
    public SearchDealerMapAction(Context context, Map<String, String> map)
    {

        this.context = context;
        this.postMap = map;
        searchDealerCore = new SearchDealerCore(context);
    }

    @Override
    public void doing()
    {
        httpGetNearDealers(postMap);
    }
    
    

    /**
     * 
     * 根据请求参数请求服务器
     * @param map 请求参数
     */
    public void httpGetNearDealers(Map<String, String> map)
    {
        String url = "partnerInfo/findPartnerListLogin";
        // Logged-in users keep the login endpoint; only when checkIsNotLogin() is true does the
        // request go to findPartnerList.
        if(Utils.checkIsNotLogin())  //未登录时采用此接口
            url = "partnerInfo/findPartnerList";
        
        // httpsUtils is an inherited field, so each call replaces the previous request object.
        httpsUtils = new HttpsUtils(url, this, context, POST_DEALERS, false);
        httpsUtils.setShowDialog(false);
        httpsUtils.post(map);
    }

    @Override
    public void callBack(JSONObject json, int tag)
    {

        // A reply with any other tag is ignored and doAfter is not called.
        switch (tag)
        {
            case POST_DEALERS:

                // A response without showNoAuthTip shows no tip.
                SearchDealerMapView.isNotAssociate = json.optBoolean("showNoAuthTip");
                /* 解析附近的经销商信息 */
                List<DealerInfo> dealerInfos = searchDealerCore.paseJsonDealers(json);
                getAfterUnitActionDo().doAfter(dealerInfos);
                break;
        }
    }

    @Override
    public void callError(Throwable error, int tag)
    {
        // An empty list is passed, so on a failed request the next action shows no dealers; the
        // error itself is discarded.
        List<DealerInfo> dealerInfos = new ArrayList<DealerInfo>(15);
        getAfterUnitActionDo().doAfter(dealerInfos);
    }
}
