/*
 * Sends a request that removes one forum topic from the user's favourites, then reports success or
 * failure as a boolean to the listener set on the UnitAction. Calling doing() builds a JSON
 * payload from the login cookie, the app language and the topic id, and posts it through
 * HttpsUtils with this object as the network callback. A reply goes to callBack, which counts as
 * success only when the outer statuscode is 200 and head.errorcode is 0. A network error goes to
 * callError, which always reports false.
 */
package com.huawei.hwebgappstore.model.core.froum;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.common.login.LoginUtils;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDeletePostsAction extends UnitAction implements NetWorkCallBack {
    private String topicId;
    private Context context;
    private int statuscode;

    public ForumDeletePostsAction(String topicId, Context context) {
        this.context = context;
        this.topicId = topicId;
    }

    @Override
    public void doing() {
        postAction();
    }

    private void postAction() {
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject jso = new JSONObject();

        try {
            jso.put("Cookie", LoginUtils.getLoginCookies());
            jso.put("language", String.valueOf(SCTApplication.appLanguage));
            // Concatenating with an empty string turns a null topicId into the text "null" instead
            // of leaving the key out.
            jso.put("delaimid", "" + topicId);
        } catch (JSONException e) {
            Log.e(e.toString());
        }
        // The server reads the whole payload as one string under this single form field.
        params.put("requestParamaters", jso.toString());

        // This assigns the httpsUtils field inherited from UnitAction, and request code 0 is
        // passed back to both callBack and callError.
        httpsUtils = new HttpsUtils("bbs/topic/deleteFavourites", this, context, 0);
        httpsUtils.post(params);
    }

    @Override
    public void callBack(JSONObject data, int requestCode) {
        // requestCode is ignored here because this action sends only one kind of request.
        boolean isDelete = parse(data);

        getAfterUnitActionDo().doAfter(isDelete);
    }

    @Override
    public void callError(Throwable error, int requestCode) {
        getAfterUnitActionDo().doAfter(false);
    }

    private boolean parse(JSONObject data) {

        // A missing statuscode, a value other than 200, or a missing head all fall through to
        // false.
        if (data.has("statuscode")) {
            try {
                // getString also returns the text form of a numeric value, so both "200" and 200
                // parse to 200.
                statuscode = Integer.parseInt(data.getString("statuscode"));
                if (statuscode == 200) {
                    if (data.has("head")) {
                        JSONObject head = data.getJSONObject("head");
                        return isPaseHeadJson(head);
                    }
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        return false;
    }

    /**
     * パース処理メソッド
     */
    private boolean isPaseHeadJson(JSONObject head) {
        // Stays false when head has no errorcode, so a missing error field never counts as
        // success.
        boolean flag = false;

        if (head.has("errorcode")) {
            int errorcode = 0;
            try {
                errorcode = head.getInt("errorcode");
            } catch (JSONException e) {
                Log.e(e.toString());
            }
            if (errorcode == 0) {
                flag = true;
            }
        }

        return flag;
    }

}
