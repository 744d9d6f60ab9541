/*
 * Follows or unfollows one user on behalf of the logged-in user. The constructor flag picks
 * group/interested/add or group/interested/cancel, doing() posts the request, and the raw reply or
 * the error goes to the after-action listener.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.action;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FocusingAction extends UnitAction implements NetWorkCallBack {
    private Context context;
    private String userId = "";
    /**
     * true adds the follow, false cancels it.
     */
    private boolean isFocusing;
    private static final int PAGE_SIZE = 15;

    public FocusingAction(Context context, String userId, boolean isFocusing) {
        this.context = context;
        this.userId = userId;
        this.isFocusing = isFocusing;
    }

    @Override
    public void doing() {
        try {
            Map<String, String> paramas = new HashMap<String, String>(15);
            JSONObject requestParams = new JSONObject();
            requestParams.put("currentUserId", SCTApplication.getLoginUserId());
            requestParams.put("userId", userId);
            requestParams.put("interfaceVersion", "3.0.0.002");
            requestParams.put("appType", "0");
            paramas.put("requestParamaters", requestParams.toString());
            // Unlike the follow-list request, this one shows a progress dialog, and the event code
            // 0 is not read in callBack.
            httpsUtils = new HttpsUtils(isFocusing ? "group/interested/add" : "group/interested/cancel", this, context,
                    0, true);
            httpsUtils.post(paramas);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    @Override
    public void callBack(JSONObject response, int code) {
        // The reply is passed unparsed, so the listener must read the result code itself.
        getAfterUnitActionDo().doAfter(response) ;

    }

    @Override
    public void callError(Throwable error, int code) {
        getAfterUnitActionDo().doAfter(error);
    }


}
