/*
 * Fetches the list of downloadable files for one document and hands it to the caller. doing()
 * stores the params and the after-action callback, then post() sends "account" and "docName" as a
 * JSON string under "requestParamaters". The network layer answers through callBack or callError.
 * callBack passes the parsed EcatalogBean list to doAfter, and callError passes a Throwable.
 * doing() must run first, because post() and both callbacks read the fields it sets.
 */
package com.huawei.hwebgappstore.model.core.ecatalog;

import android.util.Log;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCenterGetFileTypesAction extends UnitAction implements
        NetWorkCallBack {

    private IAfterUnitActionDo afterUnitActionDo;
    private Map<String, Object> params;

    @Override
    public void doing() {
        // The params must be read before post(), which takes "account" and "docName" from them.
        params = getParams();
        afterUnitActionDo = getAfterUnitActionDo();
        post();
    }

    @Override
    public void callBack(final JSONObject jobj, final int flag) {
        if (afterUnitActionDo != null) {
            afterUnitActionDo.doAfter(parseList(jobj));
        }
    }

    @Override
    public void callError(final Throwable error, final int code) {
        if (afterUnitActionDo != null) {
            afterUnitActionDo.doAfter(new Throwable("callError"));
        }
    }

    private void post() {
        try {
            HttpsUtils httpsUtils = new HttpsUtils(
                    "marketingMaterialInfo/findMarketingDownloadInfos", this,
                    getContext(), 1000);
            httpsUtils.setShowDialog(false);
            Map<String, String> paramater = new HashMap<String, String>(15);
            JSONObject jobj = new JSONObject();
            jobj.put("account", params.get("account"));
            jobj.put("docName", params.get("docName"));
            paramater.put("requestParamaters", jobj.toString());
            httpsUtils.post(paramater);
        } catch (Exception e) {
            // An exception while building or sending the request is only logged. It is not passed
            // to the after-action callback from here.
            android.util.Log.e("SCT", e.getMessage());
        }
    }

    /**
     * Builds one EcatalogBean per entry of "list". If "list" is missing, getJSONArray throws a
     * JSONException, which is caught, so an empty list is returned. A JSONException part-way
     * through returns only the beans added before it.
     */
    private List<EcatalogBean> parseList(final JSONObject jobj) {
        List<EcatalogBean> datas = new ArrayList<EcatalogBean>(15);
        try {
            JSONArray entrys = jobj.getJSONArray("list");
            if (jobj.has("list") && entrys != null) {
                int len = entrys.length();
                for (int i = 0; i < len; i++) {
                    EcatalogBean e = new EcatalogBean();
                    JSONObject fileJson = entrys.getJSONObject(i);
                    e.setDocName(fileJson.optString("fileName"));
                    e.setFileSize(fileJson.optString("fileSize"));
                    String url = fileJson.optString("fileUrl");
                    e.setUrl(url);
                    e.setFileType(fileJson.optString("filetype"));
                    String isEdit = fileJson.optString("isEditable");
                    e.setIsEditable(isEdit);
                    // A file starts checked only when isEditable is exactly "N". Any other value,
                    // including an empty one, leaves it unchecked.
                    e.setIsChecked("N".equals(isEdit));
                    // supportgallery 1 gives doc type 2. Any other value, including a missing one
                    // (optInt gives 0), gives 1.
                    e.setDocType(1 == fileJson.optInt("supportgallery") ? 2 : 1);
                    // Entries without a fileUrl are dropped. For example, three entries with one
                    // empty fileUrl yield a list of two.
                    if (!StringUtils.isEmpty(url)) {
                        datas.add(e);
                    }
                }
            }

        } catch (JSONException e) {
            com.huawei.hwebgappstore.util.Log.e(e.getMessage());
        }

        return datas;
    }
}
