/*
 * Fetches the downloadable files of one marketing document and hands them to the caller's
 * ObjectCallback. start caches the presenter's params and callback, then posts account and docName
 * to the marketingMaterialInfo/findMarketingDownloadInfos service with this object as the response
 * handler. A response is parsed into EcatalogBean items and a failure delivers a Throwable, so the
 * callback receives either a List or a Throwable.
 */
package com.huawei.hwebgappstore.model.core.ecatalog;

import android.util.Log;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentInfoRequest extends BasePresenter implements ResponseCallback {
    private Map<String, Object> requestParams;
    private ObjectCallback callback;

    @Override
    public void start() {
        // Params and callback are cached first because the response handlers read callback after
        // the request returns.
        requestParams = getParams();
        callback = getCallback();
        requestMarketingInfo();
    }

    /**
     * 网络请求获取营销资料下载信息
     */
    private void requestMarketingInfo() {
        try {
            NetworkRequest request = new NetworkRequest(
                    "marketingMaterialInfo/findMarketingDownloadInfos", this,
                    getContext(),
                    1000);
            request.setLoadingEnabled(false);
            // The server expects the parameters as one JSON string under the requestParamaters
            // key.
            Map<String, String> param = new HashMap<>(15);
            JSONObject json = new JSONObject();
            json.put("account", requestParams.get("account"));
            json.put("docName", requestParams.get("docName"));
            param.put("requestParamaters", json.toString());
            request.sendRequest(param);
        } catch (Exception e) {
            // If building the request throws, the error is only logged and no result reaches the
            // callback from this path.
            Log.e("SCT", e.getMessage());
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int type) {
        if (callback != null) {
            callback.onObject(parseCatalogs(response));
        }
    }

    @Override
    public void onError2(Throwable e, int type) {
        if (callback != null) {
            // The original error is not passed on; the callback gets a new Throwable with the
            // message callError.
            callback.onObject(new Throwable("callError"));
        }
    }
    private List<EcatalogBean> parseCatalogs(JSONObject result){
        List<EcatalogBean> ecatalogBeans = new ArrayList<>(15);
        try {

            // getJSONArray throws when list is missing, so such a response lands in the catch
            // below and yields an empty list.
            JSONArray jsonArray=result.getJSONArray("list");
            if(result.has("list") && jsonArray !=null) {
                JSONObject item = null;
                JSONArray docs = jsonArray;
                for (int i = 0; i < docs.length(); i++) {
                    EcatalogBean bean = new EcatalogBean();
                    item = docs.getJSONObject(i);
                    bean.setDocName(item.optString("fileName"));
                    bean.setFileSize(item.optString("fileSize"));
                    String url = item.optString("fileUrl");
                    bean.setUrl(url);
                    bean.setFileType(item.optString("filetype"));
                    String isEditable = item.optString("isEditable");
                    bean.setIsEditable(isEditable);
                    // A file is pre-checked only when isEditable is exactly N; any other value,
                    // including a missing one, leaves it unchecked.
                    bean.setIsChecked(("N").equals(isEditable));
                    // Keys here are lower case (filetype, supportgallery). A supportgallery of 1
                    // gives doc type 2, and anything else gives 1.
                    bean.setDocType(1 == item.optInt("supportgallery") ? 2 : 1);
                    // Entries without a usable fileUrl are skipped, so the list can be shorter
                    // than the response array.
                    if(!StringUtil.isBlankOrNullText(url)){
                        ecatalogBeans.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            // On a malformed entry, the beans parsed before it are still returned.
            LogUtil2.logError(e.getMessage());
        }

        return ecatalogBeans;
    }
}
