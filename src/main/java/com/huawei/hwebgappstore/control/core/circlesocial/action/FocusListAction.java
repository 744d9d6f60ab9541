/*
 * Fetches one page of users tied to a given user from one of two follow endpoints and gives the
 * listener a FocusListBean list. doing() builds a cursor-paged request and posts it. callBack
 * parses the reply with parseList, and callError passes the Throwable on.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.action;

import android.content.Context;

import com.huawei.echannel.utils.JsonUtils;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.FocusListBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**获取关注用户列表/粉丝列表
 */

public class FocusListAction extends UnitAction implements NetWorkCallBack {
    private Context context;
    private String userId = "";
    /**
     * Id of the last item already shown; it is sent as the paging cursor only when isRefresh is
     * false.
     */
    private String lastItemId = "";
    private boolean isRefresh;
    /**
     * Picks the endpoint: true uses group/interested/list, false uses group/interested/followMe.
     */
    private boolean isFocus;
    public static final int PAGE_SIZE = 15;

    public FocusListAction(Context context, String userId, String lastItemId,boolean isRefresh,boolean isFocus) {
        this.context = context;
        this.userId = userId;
        this.lastItemId = lastItemId;
        this.isRefresh = isRefresh;
        this.isFocus = isFocus;
    }

    @Override
    public void doing() {
        try {
            Map<String, String> paramas = new HashMap<String, String>(15);
            JSONObject obj = new JSONObject();
            obj.put("currentUserId", SCTApplication.getLoginUserId());
            obj.put("userId", userId);
            // A refresh sends no lastItemId, so the request carries no cursor. Loading more sends
            // the last seen id.
            if(!isRefresh){
                obj.put("lastItemId", lastItemId);
            }
            obj.put("pageSize", PAGE_SIZE);
            obj.put("interfaceVersion", "3.0.0.002");
            obj.put("appType", "0");

            paramas.put("requestParamaters", obj.toString());

            httpsUtils = new HttpsUtils(isFocus ? "group/interested/list" : "group/interested/followMe", this, context,
                    0, false);
            httpsUtils.post(paramas);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    @Override
    public void callBack(JSONObject response, int code) {
        // The listener always receives a List here, empty when the reply fails or does not parse.
        getAfterUnitActionDo().doAfter(parseList(response)) ;

    }

    @Override
    public void callError(Throwable error, int code) {
        getAfterUnitActionDo().doAfter(error);
    }

    private List<FocusListBean> parseList(JSONObject obj){
        JSONArray JArr;
        List<FocusListBean> userDatas = new ArrayList<FocusListBean>(15);
        try {
            // optString turns a numeric 200 into "200", so a number and a string both match, and
            // any other resultCode leaves the list empty. A null reply throws inside the try and
            // also ends with an empty list.
            if ("200".equals(obj.optString("resultCode"))) {
                JArr = obj.optJSONArray("dataList");
                if (JArr == null) {
                    return userDatas;
                }
                userDatas = JsonUtils.parseJson2List(JArr.toString(), FocusListBean.class);
            }
        }catch (Exception e){
            Log.d(e.getMessage());
        }
        return userDatas;

    }
}
