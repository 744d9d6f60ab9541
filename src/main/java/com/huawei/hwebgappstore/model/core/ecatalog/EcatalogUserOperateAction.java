/*
 * Reports a user operation on a catalog document to the server's operation log and relays the
 * outcome. doing() creates the DAO, reads the params and the callback, then calls post(). post()
 * builds a JSON request with the document, the operation, the account, timestamps and the
 * catalogue, plus a list of docIds for type 4. callBack reads the success flag and updated counts
 * from the first "list" entry. On success it writes those counts into the locally stored record
 * for the document, then passes a map keyed by the constants below to doAfter. callError passes a
 * map that flags network trouble.
 */
package com.huawei.hwebgappstore.model.core.ecatalog;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcatalogUserOperateAction extends UnitAction implements
        NetWorkCallBack {
    /**
     * These are the keys of the map given to doAfter. OPERATE_COUNT is filled only by callBack,
     * not by callError.
     */
    public static final String IS_NET_BAD = "isNetBad";
    public static final String IS_OPERATE_SUCCESS = "isOperateSuccess";
    public static final String OPERATE_COUNT = "operateCount";
    private IAfterUnitActionDo afterUnitActionDo;
    private Map<String, Object> params;
    private CommonDataDao commonDataDao;

    @Override
    public void doing() {
        // The DAO is created before post() so that callBack can update the local record when the
        // response arrives.
        commonDataDao = new CommonDataDao(
                DbHelper.getInstance(getContext().getApplicationContext()));
        params = getParams();
        afterUnitActionDo = getAfterUnitActionDo();
        post();
    }

    @Override
    public void callBack(final JSONObject jobj, final int flag) {
        android.util.Log.i("opuser", "user operate : " + jobj.toString());
        Map<String, Object> map = new HashMap<String, Object>(15);
        Map<String, Integer> operateCountMap = new HashMap<String, Integer>(15);
        map.put(IS_NET_BAD, false);
        // -1 stays unless the server sends successCount. Only the value 1 counts as success.
        int successCount = -1;
        try {
            if (jobj.has("list")) {
                JSONArray entrys = jobj.getJSONArray("list");
                if (entrys.length() > 0) {
                    // Only the first entry of "list" is read, and any further entries are ignored.
                    JSONObject firstEntry = entrys.getJSONObject(0);
                    if (firstEntry.has("successCount")) {
                        successCount = firstEntry.getInt("successCount");
                    }
                    if (firstEntry.has("collectCount")) {
                        operateCountMap.put("collectCount",
                                firstEntry.getInt("collectCount"));
                    }
                    if (firstEntry.has("downCount")) {
                        operateCountMap.put("downCount",
                                firstEntry.getInt("downCount"));
                    }
                    if (firstEntry.has("readCount")) {
                        operateCountMap.put("readCount",
                                firstEntry.getInt("readCount"));
                    }
                }
            }
        } catch (JSONException e) {
            com.huawei.hwebgappstore.util.Log
                    .e("xh---useroperateraction--exception="
                            + e.getMessage());
            e.getMessage();
        }
        map.put(IS_OPERATE_SUCCESS, successCount == 1);
        map.put(OPERATE_COUNT, operateCountMap);

        // On success, the stored record is found by the "docName" param and its download, collect
        // and read counts are overwritten with the server's values.
        if (successCount == 1) {
            String docId = (String) params.get("docName");
            CommonData commonData = commonDataDao.findOneEcatalogById(docId, 17);
            if (commonData != null) {
                commonData.setValueNum1(operateCountMap.get("downCount"));
                commonData.setValueNum6(operateCountMap.get("collectCount"));
                commonData.setValueNum10(operateCountMap.get("readCount"));
                commonDataDao.updateEcatalogCounts(commonData);
            }
        }

        afterUnitActionDo.doAfter(map);
    }

    @Override
    public void callError(final Throwable err, final int flag) {
        // A null error, a Volley TimeoutError or a NetworkError counts as a bad network. Other
        // errors, such as server errors, report only a failed operation.
        boolean isNetBad = false;
        if (null == err
                || (err instanceof TimeoutError || err instanceof NetworkError)) {
            isNetBad = true;
        }
        Map<String, Object> map = new HashMap<String, Object>(15);
        map.put(IS_NET_BAD, isNetBad);
        map.put(IS_OPERATE_SUCCESS, false);
        afterUnitActionDo.doAfter(map);
    }

    private void post() {
        Map<String, String> paramater = new HashMap<String, String>(15);
        JSONObject jobj = new JSONObject();
        // One timestamp is used for both creationDate and lastUpdateDate, so the two always match.
        String operateDate = getCurrentSystemTime();
        try {
            jobj.put("docId", params.get("docId"));
            jobj.put("docName", params.get("docName"));
            jobj.put("operateType", params.get("operateType"));
            // accountId fills both createdBy and lastUpdateBy.
            jobj.put("createdBy", params.get("accountId"));
            jobj.put("creationDate", operateDate);
            jobj.put("lastUpdateBy", params.get("accountId"));
            jobj.put("lastUpdateDate", operateDate);
            jobj.put("catalogueId", params.get("catalogueId"));
            jobj.put("osType", "0");
            // The "type" param must be an Integer. A missing value fails unboxing with a
            // NullPointerException, which the JSONException catch does not handle, so it leaves
            // doing().
            if (4 == (Integer) params.get("type")) {
                jobj.put("categoryId", params.get("categoryId"));
                jobj.put("fileName", params.get("fileName"));

                // For type 4, "list" carries {"docId": fileID} for each bean. When
                // ListUtils.isEmpty reports the bean list empty, an empty array is still sent.
                JSONArray list = new JSONArray();
                List<EcatalogBean> ecatalogBeans = (List<EcatalogBean>) params
                        .get("list");
                if (!ListUtils.isEmpty(ecatalogBeans)) {
                    try {
                        EcatalogBean ecatalogBean;
                        for (int i = 0, len = ecatalogBeans.size(); i < len; i++) {
                            ecatalogBean = ecatalogBeans.get(i);
                            JSONObject docIDObject = new JSONObject();
                            docIDObject.put("docId",
                                    ecatalogBean.getFileID());
                            list.put(docIDObject);
                        }
                    } catch (JSONException e) {
                        com.huawei.hwebgappstore.util.Log
                                .e("ECatalogUserOPerateAction e: "
                                        + e.getMessage());
                    }
                }
                jobj.put("list", list);
            }
            paramater.put("requestParamaters", jobj.toString());
            Log.e("xh---EcatalogUserOperateAction--requestparam="
                    + jobj.toString());
            HttpsUtils httpsUtils = new HttpsUtils(
                    "operatelogservice/createoperatelog", this, getContext(), 0,
                    false);
            httpsUtils.post(paramater);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss in 24-hour time, using the default time
     * zone and locale.
     */
    private String getCurrentSystemTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        String dateStr = formatter.format(curDate);
        return dateStr;
    }
}
