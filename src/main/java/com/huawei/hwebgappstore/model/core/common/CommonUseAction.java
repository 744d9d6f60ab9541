/*
 * Runs one home-page network request for a UnitAction caller and reports the outcome through
 * getAfterUnitActionDo().doAfter. doing() reads languageCode, interfaceVersionCode and appType
 * from getParams(), then postRequst builds a JSON "requestParamaters" form for the endpoint chosen
 * by postCode. Responses come back through callBack or callError carrying the same id. The
 * last-update date is kept in preferences per language: the timestamp request compares it with the
 * server's date and, when it is newer or nothing is stored, chains a full home-data request on
 * this same object.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.HomeDataInfoCore;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * COMMON USE ACTION
 *
 */
public class CommonUseAction extends UnitAction implements NetWorkCallBack {
    /**
     * These codes serve both as request ids passed to HttpsUtils and as the "code" value in result
     * maps; 3, 6 and 7 have no case in postRequst, so posting them sends nothing.
     */
    public static final int GET_HOME_DATA_CODE = 0x01;
    public static final int GET_HOME_HOT_NEWS_DATA = 0x05;
    private static final int GET_HOME_TIMESTAMP_CODE = 0x02;
    private static final int GET_HOME_DATA_NO_UPDATA = 0x03;
    private static final int GET_HOME_NEXT_RECENT_DATA = 0x04;
    public static final int GET_HOME_NETWORK_CHANGER = 0x06;
    public static final int GET_NETWORK_CHANGER = 0x07;
    private String interfaceVersionCode = "";
    private String appType = "";
    /**
     * Each response assigns a fresh map before handing it to doAfter, so maps given out earlier
     * are not altered.
     */
    private Map<String, Object> result;

    private Context context;
    private int postCode;
    private HomeDataInfoCore homeDataInfoCore;
    /**
     * Language 0 selects the Chinese preference keys; any other value selects the English ones.
     */
    private int languageCode;
    /**
     * Sent as currentPage; setPageNum changes it between runs.
     */
    private int pageNum;

    public CommonUseAction(Context context, int postCode, int pageNum) {
        super();
        this.context = context;
        homeDataInfoCore = new HomeDataInfoCore(context);
        this.postCode = postCode;
        this.pageNum = pageNum;
    }

    @Override
    public void doing() {
        Map<String, Object> mapData = getParams();
        // The cast unboxes an Integer, so the params must contain languageCode or doing() throws
        // before any request is sent.
        languageCode = (Integer) mapData.get("languageCode");
        interfaceVersionCode = (String) mapData.get("interfaceVersionCode");
        appType = (String) mapData.get("appType");
        postRequst(postCode);
    }

    private void postRequst(int id) {
        Map<String, String> typeMap = new HashMap<>(15);
        JSONObject jsonObject = new JSONObject();
        try {
            switch (id) {
                case GET_HOME_DATA_CODE:
                    // The stored date for the current language is sent as lastUpdateDate; the
                    // default is used when nothing has been saved.
                    String lastDate = "";
                    if (languageCode == 0) {
                        lastDate = PreferencesUtils.getString(context, "home_data_lastupdatedate_ch", "");
                    } else {
                        lastDate = PreferencesUtils.getString(context, "home_data_lastupdatedate_en", "");
                    }
                    jsonObject.put("language", String.valueOf(languageCode));
                    jsonObject.put("lastUpdateDate", lastDate);
                    jsonObject.put("interfaceVersion", interfaceVersionCode);
                    typeMap.put("requestParamaters", jsonObject.toString());
                    // Passing this object and the id routes the reply to callBack or callError
                    // with the same code.
                    httpsUtils = new HttpsUtils("baseInfo/findNewHomePage", this, context, id, false);
                    httpsUtils.post(typeMap);
                    break;
                case GET_HOME_NEXT_RECENT_DATA:
                    jsonObject = new JSONObject();
                    jsonObject.put("language", String.valueOf(languageCode));
                    jsonObject.put("currentPage", String.valueOf(pageNum));
                    typeMap.put("requestParamaters", jsonObject.toString());
                    httpsUtils = new HttpsUtils("baseInfo/findNewPageDataInfo", this, context, id, false);
                    httpsUtils.post(typeMap);
                    break;
                case GET_HOME_TIMESTAMP_CODE:
                    jsonObject = new JSONObject();
                    jsonObject.put("language", String.valueOf(languageCode));
                    typeMap.put("requestParamaters", jsonObject.toString());
                    httpsUtils = new HttpsUtils("baseInfo/findHomePageLastUpdateDate", this, context, id, false);
                    httpsUtils.post(typeMap);
                    break;
                case GET_HOME_HOT_NEWS_DATA:
                    getHotNewsData(GET_HOME_HOT_NEWS_DATA);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure while building the request is only logged, so no doAfter call reaches the
            // caller in that case.
            Log.e(e.getMessage());
        }
    }

    private void getHotNewsData(int id) {
        Map<String, String> typeMap = new HashMap<>(15);
        JSONObject jsonObject = new JSONObject();
        // A random UUID is generated once and saved under uuid_key_name, so later requests send
        // the same equipmentId.
        String sn = PreferencesUtils.getString(context, "uuid_key_name", "");
        if (StringUtils.isEmpty(sn)) {
            sn = UUID.randomUUID().toString();
            PreferencesUtils.putString(context, "uuid_key_name", sn);
        }
        try {
            jsonObject.put("equipmentId", sn);
            jsonObject.put("language", String.valueOf(languageCode));
            jsonObject.put("interfaceVersion", interfaceVersionCode);
            jsonObject.put("currentPage", String.valueOf(pageNum));
            jsonObject.put("appType", appType);
            jsonObject.put("w3Account", Utils.getUploadUser(context));
            typeMap.put("requestParamaters", jsonObject.toString());
            httpsUtils = new HttpsUtils("public/findDownHomeDataNew", this, context, id, false);
            httpsUtils.post(typeMap);
        } catch (JSONException e) {
            Log.e("getHotNewsData " + e.getMessage());
        }
    }

    @Override
    public void callBack(JSONObject jsonObject, int id) {
        switch (id) {
            case GET_HOME_HOT_NEWS_DATA:
                getHomePageInfinityData(jsonObject);
                break;
            case GET_HOME_DATA_CODE:
                // Only a resultMsg containing "success" counts; the server's lastUpdateDate is
                // then stored for the current language before the data is inserted, so the next
                // timestamp check compares against it.
                if (jsonObject.optString("resultMsg").contains("success")) {
                    String lastDate = jsonObject.optString("lastUpdateDate");
                    if (languageCode == 0) {
                        PreferencesUtils.putString(context, "home_data_lastupdatedate_ch", lastDate);
                    } else {
                        PreferencesUtils.putString(context, "home_data_lastupdatedate_en", lastDate);
                    }
                    homeDataInfoCore.insertNewHomeDatas(jsonObject, languageCode);
                    result = new HashMap<>(15);
                    result.put("code", GET_HOME_DATA_CODE);
                    getAfterUnitActionDo().doAfter(result);
                } else {
                    // Any other reply is reported as code 3 without touching the stored date or
                    // the home data.
                    result = new HashMap<>(15);
                    result.put("code", GET_HOME_DATA_NO_UPDATA);
                    getAfterUnitActionDo().doAfter(result);
                }
                break;
            case GET_HOME_NEXT_RECENT_DATA:
                getHomeNextPecentData(jsonObject);
                break;
            case GET_HOME_TIMESTAMP_CODE:
                // A reply without lastUpdateDate produces no doAfter call at all.
                if (jsonObject.has("lastUpdateDate")) {
                    try {
                        Date newlastDate = TimeUtils.stringToDateTime(jsonObject.getString("lastUpdateDate"));
                        String lastUpdateDate = "";
                        if (languageCode == 0) {
                            lastUpdateDate = PreferencesUtils.getString(context, "home_data_lastupdatedate_ch", "");
                            // The stored date is kept until the full data arrives and the other
                            // language's date is cleared, so a later language switch forces a full reload.
                            PreferencesUtils.putString(context, "home_data_lastupdatedate_en", "");
                        } else {
                            lastUpdateDate = PreferencesUtils.getString(context, "home_data_lastupdatedate_en", "");
                            PreferencesUtils.putString(context, "home_data_lastupdatedate_ch", "");
                        }
                        // oldLastDate stays null when nothing is stored; that case is taken by the
                        // next branch before any comparison.
                        Date oldLastDate = null;
                        if (!StringUtils.isEmpty(lastUpdateDate)) {
                            oldLastDate = TimeUtils.stringToDateTime(lastUpdateDate);
                        }
                        // Example: stored date empty, full request; server date later than the
                        // stored one, full request; equal, earlier or null server date, doAfter
                        // receives a Throwable with message "1". The chained postRequst reuses
                        // this object, so its reply later reaches callBack with id 1.
                        if (StringUtils.isEmpty(lastUpdateDate)) {
                            postRequst(GET_HOME_DATA_CODE);
                        } else if (newlastDate != null && oldLastDate != null && newlastDate.getTime() > oldLastDate.getTime()) {
                            postRequst(GET_HOME_DATA_CODE);
                        } else {
                            getAfterUnitActionDo().doAfter(new Throwable(GET_HOME_DATA_CODE + ""));
                        }
                    } catch (JSONException e) {
                        Log.e(e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * dataList is present only when resultMsg contains "success"; code 5 is reported either way,
     * so callers must allow a missing list.
     */
    private void getHomePageInfinityData(JSONObject jsonObject) {
        result = new HashMap<>(15);
        if (jsonObject.optString("resultMsg").contains("success")) {
            result.put("dataList", homeDataInfoCore.getHomeHotNews(jsonObject, languageCode, pageNum));
        }
        result.put("code", GET_HOME_HOT_NEWS_DATA);
        getAfterUnitActionDo().doAfter(result);
    }

    private void getHomeNextPecentData(JSONObject jsonObject) {
        // Each entry from parsCategoryJson is an array whose first element is taken as a DataInfo;
        // no resultMsg check is made, so an empty parse yields an empty list with code 4.
        ArrayList<Object[]> listTemp = new ArrayList<Object[]>(15);
        listTemp.addAll(homeDataInfoCore.parsCategoryJson(jsonObject, languageCode, 2));
        List<DataInfo> commonUseModles = new ArrayList<>(15);
        for (int i = 0; i < listTemp.size(); i++) {
            DataInfo dataObj = (DataInfo) listTemp.get(i)[0];
            commonUseModles.add(dataObj);
        }
        result = new HashMap<>(15);
        result.put("code", GET_HOME_NEXT_RECENT_DATA);
        result.put("list", commonUseModles);
        getAfterUnitActionDo().doAfter(result);
    }

    @Override
    public void callError(Throwable err, int id) {
        // A failed full-data request clears the stored date for the current language, so the next
        // timestamp check sees it empty and requests full data again.
        if (GET_HOME_DATA_CODE == id) {
            if (languageCode == 0) {
                PreferencesUtils.putString(context, "home_data_lastupdatedate_ch", "");
            } else {
                PreferencesUtils.putString(context, "home_data_lastupdatedate_en", "");
            }
        }
        // The Throwable carries postCode, not the failed id: when a timestamp action (2) chains a
        // full request that fails, the caller receives "2".
        getAfterUnitActionDo().doAfter(new Throwable(postCode + ""));
    }

    /**
     * Lets the caller move to another page before running the action again; it is read only as
     * currentPage in the next-page and hot-news requests.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
