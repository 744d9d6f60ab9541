/*
 * Turns JSON replies from the scan lookup into records. parseProductInfo fills a ProductInfo, and
 * parseDataInfo fills a DataInfo from the first document entry. Both accept a reply only when its
 * "statuscode" is "200" and it carries a "data" object, and return null otherwise, so callers must
 * check for null. The context is kept only so parseDataInfo can reach the doc-type mapping helper.
 */
package com.huawei.hwebgappstore.control.core.zxing.parser;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.zxing.info.ProductInfo;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZXING response parse class 
 */
public class ZxingResponseParser {

    private Context context;

    /**
     * Defines ZxingResponseParser
     * 
     * @param context
     *            context
     */
    public ZxingResponseParser(Context context) {
        this.context = context;
    }

    /**
     * parse for product info
     * 
     * @param jo
     *            the JSONObject to parse
     * @return the product info record
     */
    public ProductInfo parseProductInfo(JSONObject jo) {
        // The code is compared as text: optString turns a numeric 200 into "200", so it still
        // matches, while a missing key gives "" and fails.
        boolean flag = "200".equals(jo.optString("statuscode"));
        if (flag) {
            JSONObject jb = jo.optJSONObject("data");
            if (null != jb) {
                ProductInfo pInfo = new ProductInfo();
                // optString gives "" for any absent key, so a partial reply still yields a record
                // with empty fields instead of null.
                pInfo.setDescCn(jb.optString("descCn"));
                pInfo.setDescEn(jb.optString("descEn"));
                pInfo.setOfferingCn(jb.optString("offeringCn"));
                pInfo.setOfferingEn(jb.optString("offeringEn"));
                pInfo.setProductCode(jb.optString("productCode"));
                pInfo.setShipBarCode(jb.optString("shipBarCode"));
                return pInfo;
            }
        }
        return null;
    }

    /**
     * parse for data info
     * 
     * @param jo
     *            the JSONObject to parse
     * @return the data info record
     */
    public DataInfo parseDataInfo(JSONObject jo) {
        // As in parseProductInfo, a 200 response without "data" also yields null.
        boolean flag = "200".equals(jo.optString("statuscode"));
        if (flag) {
            JSONObject jb = jo.optJSONObject("data");
            // Only element 0 of mainInfoList is read. A missing data object, or a missing or empty
            // list, falls through to the final null.
            JSONArray ja = null != jb ? jb.optJSONArray("mainInfoList") : null;
            if (null != ja && ja.length() > 0) {
                try {
                    JSONObject docJson = ja.getJSONObject(0);
                    DataInfo dInfo = new DataInfo();
                    // The raw type is mapped through OrderStatusHelper using the app's current
                    // language index. Without a "type" key, setType is never called and DataInfo
                    // keeps its own default.
                    if(docJson.has("type")){
                    int langStatus = SCTApplication.getLanguageIndex();
                    int docType = OrderStatusHelper.getInstance(context.getApplicationContext()).mapDocType(docJson.getInt("type"), langStatus);
                    dInfo.setType(docType);
                    }
                    dInfo.setDocTitle(docJson.optString("title"));
                    dInfo.setDocPath(docJson.optString("docUrl"));
                    dInfo.setImageUrl(docJson.optString("imageUrl"));
                    dInfo.setDocName(docJson.optString("docId"));
                    // optInt returns 0 when "lang" is absent or not numeric.
                    dInfo.setLaguage(docJson.optInt("lang"));
                    return dInfo;
                } catch (JSONException e) {
                    LogUtil2.logInfo(e.getMessage());
                }

            }
        }
        return null;
    }
}
