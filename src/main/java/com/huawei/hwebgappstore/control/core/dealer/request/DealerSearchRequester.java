/*
 * Builds the JSON parameters for a paged dealer search and launches it asynchronously.
 * searchDealers fills in the basic location, paging and type fields. fillFilter then overrides or
 * adds fields from the optional criteria bean, and sendRequest either puts the JSON in as plain
 * text or encrypts and encodes it before handing it to DealerListPresenter through
 * PresenterLauncher. The result object reaches the caller's ObjectCallback.
 */
package com.huawei.hwebgappstore.control.core.dealer.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.model.core.dealer.DealerListPresenter;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.crypto.Base64Codec;
import com.huawei.hwebgappstore.util.crypto.ParamEncoder;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerSearchRequester implements SearchDealerRequest {
    @Override
    public void searchDealers(Context context, Handler handler, String country, String city, double latitude, double longitude, int currentPage, String docName, int partnerType, SearchCriteriaBean searchCriteriaBean, int searchMode, ObjectCallback callback) {
        HashMap<String, String> params = new HashMap(15);
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("language", SCTApplication.getLanguageIndex());
            requestJson.put("pageSize", "10");
            // currentPage is written as a number, while pageSize is the fixed string "10".
            requestJson.put("currentPage", currentPage);
            // name starts out empty and is replaced by fillFilter only when the criteria carry a
            // non-empty partner name.
            requestJson.put("name", "");
            requestJson.put("docName", docName);
            requestJson.put("latitude", latitude);
            requestJson.put("longitude", longitude);
            requestJson.put("type", partnerType);
            requestJson.put("country", country);
            requestJson.put("city", city);
            // selectiveFlag is only sent for search mode 3. Other modes leave the key out.
            if (searchMode == 3) {
                requestJson.put("selectiveFlag", "Y");
            }
            // The filter runs after the base fields are set, so its country and city values
            // overwrite the ones passed in. A JSONException in either step skips the remaining
            // puts, but the request is still sent.
            if (searchCriteriaBean != null) {
                fillFilter(partnerType, searchCriteriaBean, requestJson);
            }
        } catch (JSONException ex) {
            LogUtil2.logInfo(ex.getMessage());
        }
        sendRequest(context, handler, params, requestJson, callback);
    }

    /**
     * Applies the optional criteria on top of the base fields. For example, with partnerType 0,
     * language index 1 and an authorised product set, productCategoryNo is added and
     * certificateNum is skipped.
     */
    private void fillFilter(int partnerType, SearchCriteriaBean searchCriteria, JSONObject requestJson) throws JSONException {
        if (!TextUtils.isEmpty(searchCriteria.getAddress())) {
            requestJson.put("address", searchCriteria.getAddress());
        }
        if (!TextUtils.isEmpty(searchCriteria.getPartnerName())) {
            requestJson.put("name", searchCriteria.getPartnerName());
        }
        // A chosen country replaces the passed-in country with its Chinese value for language
        // index 0 and its English value otherwise, and it clears city.
        if (searchCriteria.getCountry() != null) {
            String country;
            String key = "country";
            if (SCTApplication.getLanguageIndex() == 0) {
                country = searchCriteria.getCountry().getDataValueCH();
            } else {
                country = searchCriteria.getCountry().getDataValueEN();
            }
            requestJson.put(key, country);
            requestJson.put("city", "");
        } else if (!TextUtils.isEmpty(searchCriteria.getAddress())) {
            requestJson.put("country", "");
            requestJson.put("city", "");
        }
        // Type 0 takes its cspLevel from the auth level. Every other type takes it from the CSP
        // level.
        if (partnerType == 0) {
            if (searchCriteria.getAuthLevel() != null) {
                requestJson.put("cspLevel", searchCriteria.getAuthLevel().getDataCode());
            }
            // For language index 0 a certificate number is sent. For other languages the
            // authorised product code is sent instead.
            if (SCTApplication.getLanguageIndex() == 0) {
                if (!TextUtils.isEmpty(searchCriteria.getZsNo())) {
                    requestJson.put("certificateNum", searchCriteria.getZsNo());
                }
            } else if (searchCriteria.getAuthProduct() != null) {
                requestJson.put("productCategoryNo", searchCriteria.getAuthProduct().getDataCode());
            }
        } else {
            if (searchCriteria.getCspLevel() != null) {
                requestJson.put("cspLevel", searchCriteria.getCspLevel().getDataCode());
            }
            // specialization is only sent for language index 0. It uses the Chinese value and
            // falls back to the English one when the Chinese value is empty.
            if (SCTApplication.getLanguageIndex() == 0 && searchCriteria.getProgram() != null) {
                String datavalue;
                String key = "specialization";
                if (TextUtils.isEmpty(searchCriteria.getProgram().getDataValueCH())) {
                    datavalue = searchCriteria.getProgram().getDataValueEN();
                } else {
                    datavalue = searchCriteria.getProgram().getDataValueCH();
                }
                requestJson.put(key, datavalue);
            }
        }
    }

    private void sendRequest(Context context, Handler handler, Map<String, String> params, JSONObject requestJson, ObjectCallback callback) {
        // In compatibility mode the JSON goes in as plain text. Otherwise it is encrypted with the
        // context, then encoded as UTF-8, under the same key.
        if (CompatChecker.isCompat()) {
            params.put("requestParamaters", requestJson.toString());
        } else {
            String key = "requestParamaters";
            params.put(key, ParamEncoder.encode(Base64Codec.encrypt(context, requestJson.toString()), "utf-8"));
        }
        // The presenter receives the finished parameter map, and the launcher runs it on the given
        // handler with an empty extra map.
        DealerListPresenter presenter = new DealerListPresenter(context, params);
        PresenterLauncher presenterLauncher = new PresenterLauncher(context);
        PresenterLauncher newInstance = presenterLauncher;
        newInstance.launchAsync(presenter, handler, callback, new HashMap(15));
    }
}
