/*
 * Reports one user operation on a catalog document to the operatelogservice/createoperatelog
 * service and passes the outcome to the caller's ObjectCallback. start opens an EcatalogDao,
 * caches params and callback, then builds and sends the log. On success, the first list entry of
 * the response gives a success flag and fresh read, download and collect counts, which are written
 * to the local database by docName before the callback runs. Both handlers report a Map with
 * isNetBad and isOperateSuccess, and only the success path adds operateCount.
 */
package com.huawei.hwebgappstore.model.core.ecatalog;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperateCountRequest extends BasePresenter implements ResponseCallback {
    private Map<String, Object> operateParams;
    private ObjectCallback callback;
    private EcatalogDao dao;

    @Override
    public void start() {
        // The DAO is created before the request is sent so that onSuccess2 can update local
        // counts.
        dao = new EcatalogDao(
                DatabaseManager.getInstance(getContext().getApplicationContext()),
                3);
        operateParams = getParams();
        callback = getCallback();
        uploadOperateLog();
    }

    /**
     * 上传操作记录
     */
    private void uploadOperateLog() {
        Map<String, String> params = new HashMap<>(15);
        JSONObject subJson = new JSONObject();
        // A single timestamp is taken so that creationDate and lastUpdateDate are identical.
        String dateStr = currentTimeString();
        try{
            subJson.put("docId",operateParams.get("docId"));
            subJson.put("docName",operateParams.get("docName"));
            subJson.put("operateType", operateParams.get("operateType"));
            // accountId fills both createdBy and lastUpdateBy.
            subJson.put("createdBy",operateParams.get("accountId"));
            subJson.put("creationDate",dateStr);
            subJson.put("lastUpdateBy",operateParams.get("accountId"));
            subJson.put("lastUpdateDate",dateStr);
            subJson.put("catalogueId",operateParams.get("catalogueId"));
            subJson.put("osType","0");
            // params must hold an Integer under type; a missing one fails unboxing in the
            // comparison below, and that exception is not caught here.
            Integer type = (Integer) operateParams.get("type");
            if (4==type){//类型为4时附加分类和文档列表
                subJson.put("categoryId",operateParams.get("categoryId"));
                subJson.put("fileName",operateParams.get("fileName"));
                JSONArray jsonArrays = new JSONArray();
                List<EcatalogBean> ecatalogBeans = (List<EcatalogBean>) operateParams.get("list");
                // A null or empty list still sends an empty list array, and each bean contributes
                // only its FileID as docId.
                if (!ListUtils.isEmpty(ecatalogBeans)) {
                    try {
                        JSONObject item;
                        for (int i = 0, length = ecatalogBeans.size(); i < length; i++) {
                            item=new JSONObject();
                            item.put("docId",ecatalogBeans.get(i).getFileID());
                            jsonArrays.put(item);
                        }
                    } catch (JSONException e) {
                        LogUtil2.logError("ECatalogUserOPerateAction error: " +
                                e.getMessage());
                    }
                }
                subJson.put("list",jsonArrays);
            }
            params.put("requestParamaters", subJson.toString());
            LogUtil2.logError("xh---EcatalogUserOperateAction--requestparam="+subJson.toString());
            // A JSONException anywhere above skips sending, so neither handler runs and the
            // callback never hears of it.
            NetworkRequest request = new NetworkRequest(
                    "operatelogservice/createoperatelog", this,getContext(),
                    0, false);
            request.sendRequest(params);
        }catch(JSONException e){
            e.getMessage();
        }

    }

    /**
     * 获取当前时间，格式为 年-月-日 时：分：秒
     */
    private String currentTimeString() {
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    @Override
    public void onSuccess2(JSONObject response, int type) {
        JSONArray array;
        // -1 means the response had no successCount, and only a value of exactly 1 counts as
        // success.
        int successCount = -1;
        JSONObject object;
        Map<String,Object> operateCount = new HashMap<>(15);
        //  判断是否网络出错
        Map<String,Object> result = new HashMap<>(15);
        result.put("isNetBad",false);
        try {
            if (response.has("list")) {
                array = response.getJSONArray("list");
                if (array.length() > 0) {
                    // Only the first element of list is read; any further entries are ignored.
                    object = array.getJSONObject(0);
                    if (object.has("successCount")){
                        successCount =object.getInt("successCount");
                    }
                    if (object.has("collectCount")){
                        operateCount.put("collectCount",object.getInt("collectCount"));
                    }
                    if (object.has("downCount")){
                        operateCount.put("downCount", object.getInt("downCount"));
                    }
                    if (object.has("readCount")){
                        operateCount.put("readCount", object.getInt("readCount"));
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil2.logError("xh---useroperateraction--exception="+e.getMessage());
            e.getMessage();
        }
        result.put("isOperateSuccess",1 == successCount);
        result.put("operateCount",operateCount);
        // Counts are written locally only on success. The arguments go in read, download, collect
        // order, and counts absent from the response are passed as null.
        if (1 == successCount) {
            String docName = (String) operateParams.get("docName");
            dao.updateReadAndDownloadNumBydocIdLike((Integer) operateCount.get("readCount"),
                    (Integer) operateCount.get("downCount"),
                    (Integer) operateCount.get("collectCount"),docName);
        }
        // callback is used without a null check, so start must have been given one.
        callback.onObject(result);
    }

    @Override
    public void onError2(Throwable e, int type) {
        boolean netFlag = false;
        // A null error, a Volley TimeoutError or a NetworkError marks the network as bad; any
        // other error leaves isNetBad false.
        if (e==null ||  e instanceof TimeoutError || e instanceof NetworkError){
            netFlag =true;
        }
        // No operateCount entry is added here, so readers of the result must handle its absence.
        Map<String,Object> result = new HashMap<>(15);
        result.put("isNetBad",netFlag);
        result.put("isOperateSuccess",false);
        callback.onObject(result);
    }
}
