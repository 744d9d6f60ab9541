/*
 * Fetches one page of privacy statements and hands a list of PrivacyInfoEntity to the presenter's
 * callback. For type 0 it requests the current list, and for any other type it requests the user's
 * history of them. start builds the JSON parameters, picks the server path from type and sends the
 * request through NetworkRequest with this object as callback. onSuccess2 parses the reply, and
 * onError2 forwards the throwable. The history request also needs a device id kept in preferences,
 * which is created on first use.
 */
package com.huawei.hwebgappstore.model.core.feedback;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.setting.PrivacyInfoEntity;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyListRequest extends BasePresenter implements ResponseCallback {
    /**
     * 0 selects the current list; any other value selects the history list.
     */
    private int type;
    /**
     * Sent as text beside a fixed page size of 15; no range check is made here, so the server
     * receives the index as given.
     */
    private int pageIndex;

    public PrivacyListRequest(int type, int pageIndex) {
        this.type = type;
        this.pageIndex = pageIndex;
    }

    @Override
    public void start() {
        Map<String, String> params = new HashMap<>(15);
        String urlPart = "";
        JSONObject param = new JSONObject();
        try {
            param.put("appType", "0");
            param.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            param.put("interfaceVersion", "3.0.0.002");
            param.put("pageIndex", pageIndex + "");
            param.put("pageSize", "15");
            param.put("syslang", BitmapUtil.getSystemLanguage());
            if (type == 0) {
                urlPart = "pricacy/findPricacyList";
            } else {
                urlPart = "pricacy/findPricacyHistoryList";
                // The id stored under "uuid_key_name" is generated once as a random UUID when it
                // is missing or blank, then saved, so later history requests reuse the same value.
                String sys_unique_id = PreferenceUtil.getString(getContext(),
                        "uuid_key_name", "");
                if (StringUtil.isBlankOrNullText(sys_unique_id)) {
                    sys_unique_id = UUID.randomUUID().toString();
                    PreferenceUtil
                            .putString(getContext(), "uuid_key_name", sys_unique_id);
                }
                // Only the history request carries the account and the device id.
                param.put("account", SCTApplication.getLoginUserId());
                param.put("sys_unique_id", sys_unique_id);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
        params.put("requestParamaters", param.toString());
        model = new NetworkRequest(urlPart, this, getContext(),
                0, true);
        model.sendRequest(params);
    }

    @Override
    public void onSuccess2(JSONObject jsonObject, int requestCode) {
        List<PrivacyInfoEntity> urlInfo = parsePrivacyList(jsonObject);
        getCallback().onSuccess(urlInfo);
    }

    @Override
    public void onError2(Throwable throwable, int requestCode) {
        getCallback().onError(throwable);
    }

    /**
     * Never returns null: a null reply, or one without "pricacyList", gives an empty list. Each
     * array element becomes one entity, and a field absent from the element leaves that setter
     * uncalled.
     */
    private List<PrivacyInfoEntity> parsePrivacyList(JSONObject json) {
        List<PrivacyInfoEntity> list = new ArrayList<>(15);
        if (json != null) {
            try {
                if (json.has("pricacyList")) {
                    JSONArray jsonArray = json.getJSONArray("pricacyList");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        PrivacyInfoEntity info = new PrivacyInfoEntity();
                        // A JSONException, such as an element that is not an object, ends the loop
                        // but keeps the entities already added; if element 3 fails, elements 0 to
                        // 2 are returned.
                        JSONObject privacyJson = jsonArray.getJSONObject(i);
                        if (privacyJson.has("pricacyVersion")) {
                            info.setPricacyVersion(privacyJson.getString("pricacyVersion"));
                        }
                        if (privacyJson.has("createDate")) {
                            info.setCreateDate(privacyJson.getString("createDate"));
                        }
                        if (privacyJson.has("operateDate")) {
                            info.setOperateDate(privacyJson.getString("operateDate"));
                        }
                        if (privacyJson.has("url")) {
                            info.setUrl(privacyJson.getString("url"));
                        }
                        if (privacyJson.has("operateType")) {
                            info.setOperateType(privacyJson.getString("operateType"));
                        }
                        list.add(info);
                    }
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
        return list;
    }
}
