/*
 * Keeps the home screen's list of common functions in step with server recommendations, storing
 * the result through CommonModleDbHelper and telling an optional listener how it went.
 * loadFunctions reads the saved selection. If there is none, it asks for recommendations at once
 * (code 1001); otherwise it uploads the saved module ids (code 1002). A 200 reply to the upload
 * clears that selection and then asks for recommendations. A recommendation reply is matched
 * against the local home module list and saved, then onLoaded fires. When offline or on a failed
 * reply, the functions for the account type are copied from local data into the store instead.
 */
package com.huawei.hwebgappstore.model.core.homefunction;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.core.common.CommonModleDbHelper;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.common.CommonUseLocalStore;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageLoader implements ResponseCallback {
    /**
     * Request codes that route replies in onSuccess2 and onError2: 1001 for the recommendation
     * request, 1002 for the upload of saved ids.
     */
    private static final int Code1001 = 1001;
    private static final int Code1002 = 1002;
    private static final String INTERFACEVERSION = "3.0.0.003";
    /**
     * Maps a module's local id to the type id the server uses; both the upload and the matching of
     * recommendations go through it.
     */
    private CommonUseLocalStore idMapper;
    private Context context;
    private HomeFunctionListener listener;
    private NetworkRequest request;
    private CommonModleDbHelper commonUseStore;
    private CommonUseDataLoader functionStore;

    public interface HomeFunctionListener {
        void onLoaded();

        void onLoadFailed();
    }

    public PageLoader(Context context) {
        this.context = context;
        functionStore = new CommonUseDataLoader(context);
        commonUseStore = new CommonModleDbHelper(context);
        idMapper = new CommonUseLocalStore(context);
    }

    public void loadFunctions() {
        // Reads the saved selection under 33, the same value clearSavedModules deletes, while
        // recommendations and cached copies are written under 32.
        List<CommonUseModle> saved = commonUseStore.loadCommonUses(SCTApplication.getLanguageIndex(), 33);
        if (ListUtils.isEmpty(saved)) {
            requestRecommend();
            return;
        }
        if (NetworkUtils2.isNetworkConnected(context.getApplicationContext())) {
            // Ids are joined with a trailing comma, so mapped ids 5 and 9 become "5,9,".
            StringBuilder idBuilder = new StringBuilder();
            for (CommonUseModle item : saved) {
                idBuilder.append(idMapper.mapModleType(item.getId())).append(",");
            }
            Map<String, String> params = new HashMap<>(15);
            JSONObject param = new JSONObject();
            try {
                param.put("account", ViewUtil.getAccount(context.getApplicationContext()));
                param.put("language", SCTApplication.getLanguageIndex());
                param.put("moduleList", idBuilder.toString());
                param.put("appType", 0);
                param.put("interfaceVersion", INTERFACEVERSION);
                params.put("requestParamaters", param.toString());
                request = new NetworkRequest("ai/addHomeFunction", this, context, Code1002, false);
                request.sendRequest(params);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
                showCachedFunctions();
                return;
            }
        } else {
            // When offline with a saved selection, the local copy is stored and the listener is
            // told the load failed.
            showCachedFunctions();
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    /**
     * Sends the recommendation request with the app version. If the device is offline, or if
     * building the parameters throws, it stores the local copy instead and does not call the
     * listener.
     */
    private void requestRecommend() {
        if (NetworkUtils2.isNetworkConnected(context.getApplicationContext())) {
            Map<String, String> params = new HashMap<>(15);
            JSONObject param = new JSONObject();
            try {
                param.put("account", ViewUtil.getAccount(context.getApplicationContext()));
                param.put("language", SCTApplication.getLanguageIndex());
                param.put("appType", 0);
                param.put("interfaceVersion", INTERFACEVERSION);
                param.put("appVersion", AppVersionUtil.getVersionName(context));
                params.put("requestParamaters", param.toString());
                request = new NetworkRequest("ai/findRecommendFunctionList", this, context, Code1001, false);
                request.sendRequest(params);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
                showCachedFunctions();
            }
        } else {
            showCachedFunctions();
        }
    }

    /**
     * Loads the function list for the current account type and language from the local loader and
     * saves it to the store under 32.
     */
    private void showCachedFunctions() {
        String path = ViewUtil.getAccountType(context);
        List<CommonUseModle> cached = functionStore.loadUserModleList(SCTApplication.getLanguageIndex(), path);
        commonUseStore.saveCommonUses(cached, SCTApplication.getLanguageIndex(), 32);
    }

    @Override
    public void onSuccess2(JSONObject jsonObject, int requestCode) {
        if (Code1001 == requestCode) {
            handleRecommendResponse(jsonObject);
            if (listener != null) {
                listener.onLoaded();
            }
        } else if (Code1002 == requestCode) {
            // A 200 reply leads to the recommended request, and that response notifies the
            // listener; any other reply reports the failure at once.
            handleAddResponse(jsonObject);
        }
    }

    @Override
    public void onError2(Throwable throwable, int requestCode) {
        // Replies for other codes are ignored; if either request fails, the local copy is stored
        // and the failure is reported.
        if (Code1001 == requestCode || Code1002 == requestCode) {
            showCachedFunctions();
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    private void handleAddResponse(JSONObject object) {
        // The status code is compared as text, so a numeric 200 in the reply also matches through
        // optString.
        if ("200".equals(object.optString("statusCode"))) {
            clearSavedModules();
            requestRecommend();
        } else {
            showCachedFunctions();
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    /**
     * Saves an empty list when the reply is null or its status is not 200, and onSuccess2 still
     * tells the listener the load succeeded.
     */
    private void handleRecommendResponse(JSONObject object) {
        CommonUseModle model;
        List<CommonUseModle> common = new ArrayList<>(15);
        List<CommonUseModle> home = functionStore.loadHomeModleList(SCTApplication.getLanguageIndex());
        if (object != null && "200".equals(object.optString("statusCode"))) {
            JSONArray array = object.optJSONArray("list");
            int length = array.length();
            // at most 8 recommended functions are kept
            for (int i = 0; i < length && i < 8; i++) {
                // A JSONException stops the loop but keeps the modules already matched; ids with
                // no local module are skipped, so fewer than eight may be saved.
                try {
                    JSONObject function = (JSONObject) array.get(i);
                    int id = function.optInt("moduleID");
                    model = matchModule(id, home);
                    if (model != null) {
                        common.add(model);
                    }
                } catch (JSONException e) {
                    LogUtil2.logError(e.getMessage());
                    break;
                }
            }
        }
        commonUseStore.saveCommonUses(common, SCTApplication.getLanguageIndex(), 32);
    }

    /**
     * Returns the first home module whose mapped type id equals id, marking it as added; with no
     * match it returns null and marks nothing.
     */
    private CommonUseModle matchModule(int id, List<CommonUseModle> home) {
        int position = -1;
        int total = home.size();
        for (int i = 0; i < total; i++) {
            int typeId = idMapper.mapModleType(home.get(i).getId());
            if (id == typeId) {
                position = i;
                home.get(i).setAdd(true);
                break;
            }
        }
        if (-1 == position) {
            return null;
        }
        return home.get(position);
    }

    private void clearSavedModules() {
        commonUseStore.deleteCommonUses(33, SCTApplication.getLanguageIndex());
    }

    public void setListener(HomeFunctionListener functionListener) {
        listener = functionListener;
    }
}
