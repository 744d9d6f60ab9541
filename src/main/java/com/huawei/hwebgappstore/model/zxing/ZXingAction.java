/*
 * Looks up an authorization by its id and returns the details as a ScanBean. doing() posts
 * {"authorizationId": id} to findAuthorizationInfo for types 0 to 2, and callBack parses the reply
 * and hands the result to getAfterUnitActionDo().doAfter. The receiver may get a ScanBean, null,
 * or the Throwable from callError. The fields list, jsonObject and resultCode keep their values
 * between parses, so a failed parse can return data from an earlier reply.
 */
package com.huawei.hwebgappstore.model.zxing;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.zxing.ScanBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描解析，http请求，返回解析实体
 */
public class ZXingAction extends UnitAction implements NetWorkCallBack {
    private ScanBean list;
    private String authorizeId;
    /**
     * Only the values 0, 1 and 2 create a request.
     */
    private int type;
    private JSONObject jsonObject;
    /**
     * Kept across calls; when resultCode cannot be read, the value from the previous reply is
     * compared instead.
     */
    private int resultCode;

    public ZXingAction(String authorizeId, int language, int type) {
        this.authorizeId = authorizeId;
        this.type = type;
    }

    @Override
    public void doing() {
        post();
    }

    private void post() {
        switch (type) {
            case 0:
            case 1:
            case 2:
                httpsUtils = new HttpsUtils("authorizationInfo/findAuthorizationInfo", this, getContext(), 0);
                break;
        }
        // For any other type, nothing is sent unless httpsUtils already holds an instance.
        if (httpsUtils == null) {
            return;
        }
        Map<String, String> parms = new HashMap<String, String>(15);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authorizationId", authorizeId);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        parms.put("requestParamaters", jsonObject.toString());
        httpsUtils.post(parms);
    }

    @Override
    public void callBack(JSONObject response, int reponseCode) {
        // This local shadows the list field that parse fills.
        ScanBean list = parse(response);
        getAfterUnitActionDo().doAfter(list);
    }

    /**
     * Returns a new bean only for resultCode 0 with statuscode 200. A non-zero resultCode, a
     * missing statuscode or a statuscode other than 200 gives null, for example
     * {"resultCode":"0","statuscode":"404"}. A missing resultCode or an exception while reading
     * resultVO falls back to the stored list.
     */
    private ScanBean parse(JSONObject response) {
        ScanBean bean = null;
        if (response.has("resultCode")) {
            try {
                resultCode = Integer.parseInt(response.getString("resultCode"));
            } catch (NumberFormatException e) {
                Logger.e("JSONException", e);
            } catch (JSONException e) {
                Logger.e("JSONException", e);
            }
            // Here resultCode 0 means success.
            if (resultCode != 0 || !response.has("statuscode")) {
                return bean;
            }
            try {
                int statuscde = Integer.parseInt(response.getString("statuscode"));
                if (statuscde == 200) {
                    // resultVO holds a JSON string that is parsed a second time; every field is
                    // required, and a missing key throws after list has been replaced, so the
                    // fallback returns a partly filled bean.
                    jsonObject = new JSONObject(response.getString("resultVO"));
                    list = new ScanBean();
                    list.setId(jsonObject.getString("id"));
                    list.setCustomerName(jsonObject.getString("customerName"));
                    list.setPartnerPrimaryAddressName(jsonObject.getString("partnerPrimaryAddressName"));
                    list.setChannelPartnerName(jsonObject.getString("channelPartnerName"));
                    list.setName(jsonObject.getString("name"));
                    list.setRequiredExpirationDate(jsonObject.getString("requiredExpirationDate"));
                    list.setDecisionDate(jsonObject.getString("decisionDate"));
                    list.setSwiftNumber(jsonObject.getString("swiftNumber"));
                    bean = list;
                }
                return bean;
            } catch (NumberFormatException e) {
                Logger.e("JSONException", e);
            } catch (JSONException e) {
                Logger.e("JSONException", e);
            }
        }
        // 解析失败或缺少结果码时返回上次保存的实体
        bean = list;
        return bean;
    }

    @Override
    public void callError(Throwable error, int code) {
        // The error object itself is passed on, so the receiver must tell a Throwable apart from a
        // ScanBean.
        getAfterUnitActionDo().doAfter(error);
    }
}
