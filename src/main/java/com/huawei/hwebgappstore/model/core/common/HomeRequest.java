/*
 * Fetches home-page data and reports it to the presenter callback. start() reads the language,
 * interface version and app type from getParams, then sends the request chosen by the
 * constructor's type. That type goes to NetworkRequest and comes back in onSuccess2 or onError2,
 * which routes each response. The last update date of each language is kept in preferences. A type
 * 2 check compares against it and may chain a type 1 request, and a failed type 1 request clears
 * it. The callback receives maps with code 1, 3, 4 or 5, or a Throwable whose message is a request
 * type.
 */
package com.huawei.hwebgappstore.model.core.common;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.HomeDataInfoCore;
import com.huawei.hwebgappstore.model.core.content.HomeDataParser;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRequest extends BasePresenter implements ResponseCallback {
    private Context context;
    private HomeDataInfoCore homeDataInfoCore;
    private int languageCode;
    private int currentPage;
    private String interfaceVersionCode = "";
    private String appType = "";
    private Map<String, Object> resultMap;
    private int requestType;

    /**
     * The request type is fixed for the instance, while the page can be changed later through
     * setCurrentPage.
     */
    public HomeRequest(Context context, int requestType, int currentPage) {
        this.context = context;
        homeDataInfoCore = new HomeDataInfoCore(context);
        this.requestType = requestType;
        this.currentPage = currentPage;
    }

    @Override
    public void start() {
        Map<String, Object> map = getParams();
        // getParams must hold an Integer under "languageCode", otherwise this cast throws before
        // any request is sent. start() must run before any request, because every request reads
        // these three fields.
        languageCode = (int) map.get("languageCode");
        interfaceVersionCode = (String) map.get("interfaceVersionCode");
        appType = (String) map.get("appType");
        requestData(requestType);
    }

    private void requestData(int requestType) {
        Map<String, String> param = new HashMap<String, String>(15);
        JSONObject jobj = new JSONObject();
        try {
            // Type 3 and unknown types send nothing and never call the callback.
            switch(requestType) {
            case 1: // 首页默认显示的数据
                requestHomeShowData(requestType);
                break;
            case 2: // 请求检查后台数据是否更新
                jobj.put("language", String.valueOf(languageCode));
                param.put("requestParamaters", jobj.toString());
                // Each request replaces the inherited model field with a new NetworkRequest
                // carrying this request type.
                model = new NetworkRequest("baseInfo/findHomePageLastUpdateDate", this, context , requestType, false);
                model.sendRequest(param);
                break;
            case 4: // 分页加载新闻
                jobj.put("language", String.valueOf(languageCode));
                jobj.put("currentPage", String.valueOf(currentPage));
                param.put("requestParamaters", jobj.toString());
                model = new NetworkRequest("baseInfo/findNewPageDataInfo", this, context , requestType, false);
                model.sendRequest(param);
                break;
            case 5: // 增量热点更新
                requestDownHomeData(5);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    private void requestHomeShowData(int requestType) {
        Map<String, String> param = new HashMap<String, String>(15);
        JSONObject jobj = new JSONObject();
        try {
            if (languageCode == 0) {
                PreferenceUtil.getString(context, "home_data_lastupdatedate_ch", "");
            } else {
                PreferenceUtil.getString(context, "home_data_lastupdatedate_en", "");
            }
            jobj.put("language", String.valueOf(languageCode));
            // This request sends a fixed interface version and app type "0" rather than the values
            // read in start(). It also adds the account and device id.
            jobj.put("interfaceVersion", "3.0.0.005");
            jobj.put("w3Account", ViewUtil.getW3Account(context));
            jobj.put("equipmentId", ViewUtil.getEquipmentId(context));
            jobj.put("appType", "0");
            param.put("requestParamaters", jobj.toString());
            model = new NetworkRequest("baseInfo/findHomeShowData", this, context , requestType, false);
            model.sendRequest(param);
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 请求增量热点数据
     *
     * @param requestType 请求类型
     */
    private void requestDownHomeData(int requestType) {
        Map<String, String> param = new HashMap<String, String>(15);
        JSONObject jobj = new JSONObject();
        String uuid = PreferenceUtil.getString(context, "uuid_key_name", "");
        // When no uuid is stored yet, a random one is generated and saved, so later reads of
        // uuid_key_name find it.
        if (StringUtil.isBlankOrNullText(uuid)) {
            UUID generatedUuid = UUID.randomUUID();
            PreferenceUtil.putString(context, "uuid_key_name", generatedUuid.toString());
        }
        try {
            jobj.put("language", String.valueOf(languageCode)); // 语言
            jobj.put("interfaceVersion", interfaceVersionCode); // 接口版本
            // Paging for hot news uses the current page, which setCurrentPage may have changed
            // since construction.
            jobj.put("currentPage", String.valueOf(currentPage)); // 当前页
            jobj.put("appType", appType); // 应用类型
            param.put("requestParamaters", jobj.toString()); // 参数JSONObject.toString()
            model = new NetworkRequest("public/findDownHomeDataNew", this, context , requestType, false);
            model.sendRequest(param);
        } catch (JSONException e) {
            LogUtil2.logError("getHotNewsData " + e.getMessage());
        }
    }

    /**
     * The dispatch relies on sentRequestType being the type given to NetworkRequest.
     */
    @Override
    public void onSuccess2(JSONObject jobj, int sentRequestType) {
        // A type 1 request chained from handleLastUpdateDate arrives here as 1, not 2, because it
        // was sent with its own type.
        switch(sentRequestType) {
        case 1: // 首页默认显示的数据
                String resultMsg = jobj.optString("resultMsg");
                // Any resultMsg containing "success" counts as success. A missing key gives an
                // empty string and takes the failure branch.
                if (resultMsg.contains("success")) {
                    // 保存后台数据条目最后更新日期
                    String lastUpdateDate = jobj.optString("lastUpdateDate");
                    // Stores the server date under the key of the current language only, where 0
                    // selects the Chinese key and anything else the English one.
                    if (languageCode == 0) {
                        PreferenceUtil.putString(context, "home_data_lastupdatedate_ch", lastUpdateDate);
                    } else {
                        PreferenceUtil.putString(context, "home_data_lastupdatedate_en", lastUpdateDate);
                    }
                    homeDataInfoCore.insertNewHomeDatas(jobj, languageCode);
                    resultMap = new HashMap<String, Object>(15);
                    resultMap.put("code", 1);
                    getCallback().onObject(resultMap);
                } else {
                    // Clearing the stored date makes the next type 2 check see a blank value and
                    // request the full home data again.
                    if (languageCode == 0) {
                        PreferenceUtil.putString(context, "home_data_lastupdatedate_ch", "");
                    } else {
                        PreferenceUtil.putString(context, "home_data_lastupdatedate_en", "");
                    }
                    resultMap = new HashMap<String, Object>(15);
                    resultMap.put("code", 3);
                    getCallback().onObject(resultMap);
                }
            break;
        case 2: // 请求检查后台数据是否更新
                handleLastUpdateDate(jobj);
            break;
        case 4: // 分页加载新闻
                handleNewPageData(jobj);
            break;
        case 5: // 增量热点更新
                handleHomeHotNews(jobj);
            break;
        default:
            break;
        }
    }

    /**
     * 比较后台最后更新时间，有新数据时重新请求首页数据
     */
    private void handleLastUpdateDate(JSONObject jobj) {
        // Without a lastUpdateDate in the response, nothing is stored and the callback is not
        // called.
        if (jobj.has("lastUpdateDate")) {
            try {
                Date newLastUpdateDate = DateUtil.parseDateTime(jobj.getString("lastUpdateDate"));
                String SHAREDPREFERENCE_TAG = "";
                // The new date is stored and the other language's date is cleared. For example, a
                // check in language 0 clears the English key, so a later check in language 1 sees
                // a blank value and reloads.
                if (languageCode == 0) {
                    SHAREDPREFERENCE_TAG = PreferenceUtil.getString(context, "home_data_lastupdatedate_ch", "");
                    PreferenceUtil.putString(context, "home_data_lastupdatedate_ch", jobj.getString("lastUpdateDate"));
                    PreferenceUtil.putString(context, "home_data_lastupdatedate_en", "");
                } else {
                    SHAREDPREFERENCE_TAG = PreferenceUtil.getString(context, "home_data_lastupdatedate_en", "");
                    PreferenceUtil.putString(context, "home_data_lastupdatedate_en", jobj.getString("lastUpdateDate"));
                    PreferenceUtil.putString(context, "home_data_lastupdatedate_ch", "");
                }
                Date oldLastUpdateDate = null;
                // The previous value is read before being overwritten above, so the comparison
                // uses the date saved by the earlier response.
                if (!StringUtil.isBlankOrNullText(SHAREDPREFERENCE_TAG)) {
                    oldLastUpdateDate = DateUtil.parseDateTime(SHAREDPREFERENCE_TAG);
                }
                if (StringUtil.isBlankOrNullText(SHAREDPREFERENCE_TAG)) { // 本地无更新时间记录时请求首页数据
                    requestData(1);
                } else {
                    // For example, a stored 10:00 and a server 11:00 cause a reload. Equal times,
                    // or either date parsing to null, fall through to the no-new-data result.
                    if (newLastUpdateDate != null && oldLastUpdateDate != null && newLastUpdateDate.getTime() > oldLastUpdateDate.getTime()) {
                        // 发现新数据，重新请求首页数据
                        requestData(1);
                    } else {
                        // The callback receives a Throwable with message "1" as a plain object to
                        // signal that nothing changed.
                        getCallback().onObject(new Throwable("1")); // 没有发现新数据
                    }
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * 处理增量推荐的热点信息
     *
     * @param jobj json对象
     */
    private void handleHomeHotNews(JSONObject jobj) {
        resultMap = new HashMap<String, Object>(15);
        String resultMsg = jobj.optString("resultMsg");
        // The dataList entry is added only on success, but code 5 is always reported, so receivers
        // must handle a map without a list.
        if (resultMsg.contains("success")) {
            resultMap.put("dataList", homeDataInfoCore.getHomeHotNews(jobj, languageCode, currentPage));
        }
        resultMap.put("code", 5);
        getCallback().onObject(resultMap);
    }

    /**
     * 处理滑动到底部请求内容
     *
     * @param jobj json对象
     */
    private void handleNewPageData(JSONObject jobj) {
        List<Object[]> result = new ArrayList<Object[]>(15);
        // Each parsed array's first element is cast to DataInfo. The other elements are dropped,
        // and a different type there throws a ClassCastException.
        result.addAll(HomeDataParser.parseExtInfoList(jobj, languageCode, 2));
        List<DataInfo> list = new ArrayList<DataInfo>(15);
        for (int i = 0; i < result.size(); i++) {
            list.add((DataInfo) result.get(i)[0]);
        }
        resultMap = new HashMap<String, Object>(15);
        resultMap.put("code", 4);
        resultMap.put("list", list);
        getCallback().onObject(resultMap);
    }

    @Override
    public void onError2(Throwable error, int sentRequestType) {
        // A failed full load clears the current language's date so the next update check triggers
        // a reload.
        if (1 == sentRequestType) {
            if (languageCode == 0) {
                PreferenceUtil.putString(context, "home_data_lastupdatedate_ch", "");
            } else {
                PreferenceUtil.putString(context, "home_data_lastupdatedate_en", "");
            }
        }
        // The message uses the instance's request type, not sentRequestType. For example, if a
        // chained type 1 request fails on an instance built with type 2, the Throwable carries
        // "2".
        getCallback().onObject(new Throwable(requestType + ""));
    }

    /**
     * The new page applies only to the next type 4 or 5 request and to the page passed when
     * parsing hot news.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

}
