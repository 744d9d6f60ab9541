/*
 * Loads the home-screen module list. If the user has subscribed modules stored locally as type 33,
 * their server IDs are uploaded first, and a successful reply clears them and starts a
 * recommendation request; otherwise the recommendation request is sent directly. Replies reach
 * callBack or callError and are routed by the request code given to HttpsUtils. A recommendation
 * reply is matched against the XML module list and stored as type 32, while errors store the XML
 * defaults for the user's role instead. The optional Callback hears onSuccess after a
 * recommendation reply and onFailed after a request error.
 */
package com.huawei.hwebgappstore.model.core.main;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.model.core.common.CommonUseAIModelDao;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleConversion;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleXML;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PhoneUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页model 加载业务
 */
public class HomeModuleCore implements NetWorkCallBack {

    /**
     * Request codes handed to HttpsUtils and passed back to callBack and callError, which use them
     * to tell a recommendation reply (1001) from a subscription reply (1002).
     */
    private static final int GET_HOME_RECOMMEND_MODEL_CODE = 1001;
    private static final int GET_HOME_SUBSCRIBER_MODEL_CODE = 1002;
    private HttpsUtils httpsUtils;
    private Context context;
    private CommonUseModleXML commonUseModleXML;
    private CommonUseAIModelDao commonUseAIModelDao;
    private CommonUseModleConversion commonUseModleConversion;
    /**
     * The XML reader, database access and ID conversion helpers are all built here from the same
     * Context, so no other setup call is needed before posting.
     */
    public HomeModuleCore(Context context) {
        this.context = context;
        commonUseModleXML = new CommonUseModleXML(context);
        commonUseAIModelDao = new CommonUseAIModelDao(context);
        commonUseModleConversion = new CommonUseModleConversion(context);
    }

    /**
     * 发送用户首页订阅功能消息
     */
    public void postHomeModelSubscriber() {
        // 33: 用户订阅模块类型
        List<CommonUseModle> subscriberList = commonUseAIModelDao.getModleListFromDb(
                SCTApplication.appLanguage, 33);

        Log.e4chw("MOTO", " HomeModuleCore postHomeModelSubscriber subscriberList size : " + subscriberList.size());

        // With nothing subscribed there is nothing to upload, so the flow goes straight to the
        // recommendation request.
        if (ListUtils.isEmpty(subscriberList)) {

            postHomeModelRecommend();

        } else {

            // Offline, the method returns without storing defaults or notifying the Callback,
            // unlike postHomeModelRecommend, which stores the XML defaults when offline.
            if (!NetworkUtils.isConnectivityAvailable(context.getApplicationContext())) {
                return;

            } else {

                // Local IDs are converted to server IDs and joined with a trailing comma; for
                // example, two modules mapping to 5 and 12 give "5,12,".
                StringBuilder moduleList = new StringBuilder();

                for (CommonUseModle subscriberModle : subscriberList) {

                    moduleList.append(commonUseModleConversion.convertLocal2NetModuleId(subscriberModle.getId())).
                            append(",");
                }

                Map<String, String> typeMap = new HashMap<>(15);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("account", Utils.getUploadUser(context.getApplicationContext()));
                    jsonObject.put("language", SCTApplication.appLanguage);
                    jsonObject.put("moduleList", moduleList.toString());
                    jsonObject.put("appType", 0);
                    jsonObject.put("interfaceVersion", "3.0.0.003");
                    typeMap.put("requestParamaters", jsonObject.toString());

                    Log.e4chw("MOTO", "HomeModuleCore postHomeModelSubscriber requestParamaters : " + jsonObject.toString());
                    httpsUtils = new HttpsUtils("ai/addHomeFunction", this, context,
                            GET_HOME_SUBSCRIBER_MODEL_CODE, false);
                    httpsUtils.post(typeMap);
                } catch (Exception e) {
                    // If building or sending the request throws, the XML defaults are stored so a
                    // type-32 list is still written.
                    Log.e(e.getMessage());
                    getDefaultRecommendModule();
                }
            }
        }
    }

    /**
     * 发送请求首页推荐功能的消息
     */
    private void postHomeModelRecommend() {

        // Sends only when connected; offline, the defaults are stored at once and no Callback
        // method runs.
        if (NetworkUtils.isConnectivityAvailable(context.getApplicationContext())) {

            Map<String, String> typeMap = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account", Utils.getUploadUser(context.getApplicationContext()));
                jsonObject.put("language", SCTApplication.appLanguage);
                jsonObject.put("appType", 0);
                jsonObject.put("interfaceVersion", "3.0.0.003");
                jsonObject.put("appVersion", PhoneUtils.getVersionName(context));
                typeMap.put("requestParamaters", jsonObject.toString());

                Log.e("postHomeModelRecommend requestParamaters : " + jsonObject.toString());
                Log.e4chw("MOTO", "HomeModuleCore postHomeModelRecommend requestParamaters : " + jsonObject.toString());
                httpsUtils = new HttpsUtils("ai/findRecommendFunctionList", this, context,
                        GET_HOME_RECOMMEND_MODEL_CODE, false);

                httpsUtils.post(typeMap);

            } catch (Exception e) {

                Log.e(e.getMessage());
                getDefaultRecommendModule();
            }

        } else {

            getDefaultRecommendModule();
        }
    }

    /**
     * 取默认推荐功能
     */
    private void getDefaultRecommendModule() {

        // The role ID selects which default module set is read from XML for the current language,
        // and the result is written under type 32, the same type parseRecommendModule writes.
        String roleId = Utils.getUserRoleId(context);

        Log.e4chw("MOTO", "getDefaultRecommendModule() roleId : " + roleId);

        // 32: 推荐模块类型
        commonUseAIModelDao.insertModleListToDB(commonUseModleXML.getDefaultModleListFromXml(
                SCTApplication.appLanguage,roleId), SCTApplication.appLanguage, 32);
    }


    @Override
    public void callBack(JSONObject data, int code) {

        // The reply is stored before onSuccess runs, so the type-32 list is already written when
        // the listener is told.
        if (GET_HOME_RECOMMEND_MODEL_CODE == code) {

            Log.e4chw("MOTO", "GET_HOME_RECOMMEND_MODEL_CODE HomeModuleCore data : " + data.toString());

            parseRecommendModule(data);

            if (callback != null) {

                callback.onSuccess();
            }

        } else if (GET_HOME_SUBSCRIBER_MODEL_CODE == code) {

            // A subscription reply does not notify the Callback itself; parseSubscriber may start
            // the recommendation request, whose reply does.
            parseSubscriber(data);
        }
    }

    @Override
    public void callError(Throwable error, int code) {

        Log.e4chw("MOTO", "HomeModuleCore callError error : " + error.toString());

        // Either failed request leaves the XML defaults as the type-32 list before onFailed is
        // called.
        if (GET_HOME_RECOMMEND_MODEL_CODE == code || GET_HOME_SUBSCRIBER_MODEL_CODE == code) {

            getDefaultRecommendModule();

            if (callback != null) {

                callback.onFailed();
            }
        }
    }

    /**
     * 解析订阅模块返回结果
     */
    private void parseSubscriber(JSONObject data) {

        Log.e4chw("MOTO", "GET_HOME_SUBSCRIBER_MODEL_CODE HomeModuleCore data : " + data.toString());

        // Only a "200" statusCode counts as accepted; any other value keeps the local
        // subscriptions, sends nothing more and notifies no Callback.
        if ("200".equals(data.optString("statusCode"))) {

            // Subscriptions are deleted before the recommendation request, so a later
            // postHomeModelSubscriber call finds none and skips the upload.
            deleteUserSubscriber();
            postHomeModelRecommend();
        }

    }


    /**
     * 解析推荐模块返回结果
     */
    private void parseRecommendModule(JSONObject data) {

        // 取到的模块先缓存
        List<CommonUseModle> list = new ArrayList<>(15);

        List<CommonUseModle> allModuleList = commonUseModleXML.getModleListFromXml(SCTApplication.appLanguage);

        // With null data or a non-200 statusCode the list stays empty, and that empty list is
        // still written under type 32.
        if(data != null&&("200".equals(data.optString("statusCode")))){
            JSONArray jsonArray = data.optJSONArray("list");
            // optJSONArray returns null when "list" is absent, which is treated as an empty list.
            int len = jsonArray == null ? 0 : jsonArray.length();
            // 最多取前8个推荐模块
            for (int i = 0; i < len && i < 8; i++) {
                try {
                    JSONObject object = (JSONObject) jsonArray.get(i);

                    int moduleID = object.optInt("moduleID");

                    // The cap of 8 counts response positions, not matches: with ten entries where
                    // the fourth has an unknown ID, positions 0 to 7 are read and 7 modules are
                    // kept.
                    CommonUseModle commonUseModle = getModule(moduleID, allModuleList);
                    if(commonUseModle == null){
                        continue;
                    }
                    list.add(commonUseModle);
                } catch (JSONException e) {

                    Log.e(e.getMessage());
                    // A JSONException ends the loop but keeps the modules already collected.
                    break;
                }
            }
        }

        Log.e4chw("MOTO", "HomeModuleCore parseRecommendModule list size:" + list.size());

        commonUseAIModelDao.insertModleListToDB(list, SCTApplication.appLanguage, 32);
    }


    /**
     * 根据返回的ID获取模块
     */
    private CommonUseModle getModule(int moduleID,List<CommonUseModle> allModuleList) {
        // Linear search comparing the response ID with each local module's converted server ID;
        // the first match is flagged as added and returned as the same object from allModuleList,
        // so the flag travels into the stored list. Returns null when nothing matches.
        int len = allModuleList.size();
        int index = -1;
        for (int k = 0; k < len; k++) {
            int moduleInt = commonUseModleConversion.convertLocal2NetModuleId(allModuleList.get(k).getId());
            if (moduleID == moduleInt) {
                allModuleList.get(k).setAdd(true);
                index = k;
                break;
            }
        }

        if(-1 == index){
            return null;
        }
        return allModuleList.get(index);
    }

    /**
     * 按正常逻辑删除用户订阅模块
     */
    private void deleteUserSubscriber() {

        Log.e4chw("MOTO", "HomeModuleCore deleteUserSubscriber");

        commonUseAIModelDao.deleteModleListToDB(33,
                SCTApplication.appLanguage);
    }

    /**
     * Optional listener; null is allowed and checked before each notification.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        /**
         * 返回成功时调用的回调
         */
        void onSuccess();

        /**
         * 返回失败时调用的回调
         */
        void onFailed();


    }
}
