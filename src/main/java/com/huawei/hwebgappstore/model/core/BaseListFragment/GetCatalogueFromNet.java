/*
 * Runs a UnitAction that POSTs a catalogue type id to a URL taken from its params, through an
 * HttpsUtils registered on MainActivity. When the JSON response arrives, callBack either builds a
 * three-level filter tree or parses a flat Catalogue list, depending on isReturnNewData, and
 * passes the result to the after-action callback. callError is empty, so a failed request produces
 * no doAfter call.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.IJsonParse;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.core.json.CatalogueJson;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCatalogueFromNet extends UnitAction implements NetWorkCallBack {
    private static final String TAG = "GetCatalogueFromNet";
    /**
     * When still null at the first response, this is set to a CatalogueJson for the typeId and
     * language of that moment, and it is kept for later responses.
     */
    private IJsonParse<Catalogue> jsonParser;
    private int typeId;
    private int language;
    /**
     * Set through setIsShowPop before doing runs; postCatalogues turns it into HttpsUtils'
     * show-dialog flag.
     */
    private boolean isShowPop;
    private String url;
    /** 是否返回新数据 */
    private boolean isReturnNewData = false;

    public IJsonParse<Catalogue> getJsonParser() {
        return jsonParser;
    }

    public void setJsonParser(IJsonParse<Catalogue> jsonParser) {
        this.jsonParser = jsonParser;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Request code handed to HttpsUtils with each catalogue POST.
     */
    private static final int POST_TAG = 10086;

    @Override
    public void doing() {
        Map<String, Object> params = getParams();
        url = (String) params.get("catalogueUrl");
        typeId = (Integer) params.get("typeId");
        language = (Integer) params.get("language");
        // The value is unboxed, so the key must map to a Boolean and not to null.
        if (params.containsKey("isReturnNewData")) {
            isReturnNewData = (Boolean) params.get("isReturnNewData");
        }

        postCatalogues(typeId);
    }

    @Override
    public void callBack(JSONObject data, int code) {
        // The filter tree is built when isReturnNewData is true; otherwise the flat catalogue list
        // is parsed.
        if (isReturnNewData) {
            Log.e("returnDatas: " + data);
            getAfterUnitActionDo().doAfter(parseFilterDatas(data));
        } else {
            if (jsonParser == null) {
                jsonParser = new CatalogueJson(typeId, language);
            }
            List<Catalogue> list = jsonParser.parseJson(data);
            getAfterUnitActionDo().doAfter(list);
        }
    }

    /**
     * 解析筛选数据
     */
    private List<FilterLv0Item> parseFilterDatas(JSONObject data) {
        // Returns an empty list when statuscode is missing or not the string "200", or when there
        // is no "list". On a parse exception it logs and returns the items built so far. For
        // example, with three entries where the third fails, two items come back.
        List<FilterLv0Item> returnDatas = new ArrayList<FilterLv0Item>(15);
        try {
            /** 数据正常 */
            if (data.has("statuscode") && "200".equals(data.getString("statuscode"))) {
                /** 有数据才解析 */
                if (data.has("list")) {
                    JSONArray jArray1 = data.getJSONArray("list");
                    int lv1Size = jArray1.length();
                    for (int i = 0; i < lv1Size; i++) {
                        FilterLv0Item filterLv0Item = parseFilterLv0Item(jArray1.getJSONObject(i));
                        returnDatas.add(filterLv0Item);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("GetCatalogueFromNet " + e.getMessage());
        }
        return returnDatas;
    }

    /**
     * 解析0级项
     */
    private FilterLv0Item parseFilterLv0Item(JSONObject jsonObject) throws Exception {
        String typeID = "";
        String typeName = "";
        String lastUpdateDate = "";
        String attr1 = "";
        boolean isExtended = false;

        List<FilterParentInfo> child = new ArrayList<FilterParentInfo>(15);

        if (jsonObject.has("attr1")) {
            attr1 = jsonObject.getString("attr1");
        }
        if (jsonObject.has("lastUpdateDate")) {
            lastUpdateDate = jsonObject.getString("lastUpdateDate");
        }
        if (jsonObject.has("typeId")) {
            typeID = jsonObject.getString("typeId");
        }
        if (jsonObject.has("typeName")) {
            typeName = jsonObject.getString("typeName");
        }

        /** 解析1层数据 */
        if (jsonObject.has("subList")) {
            child.clear();
            child.addAll(parseFilterLv1Item(jsonObject.getJSONArray("subList")));
        }

        FilterLv0Item lv0Item = new FilterLv0Item(typeID, typeName, lastUpdateDate, attr1,
                isExtended, child);

        return lv0Item;
    }

    /**
     * 解析1层数据
     */
    private List<FilterParentInfo> parseFilterLv1Item(JSONArray subList) throws Exception {
        // The field variables are declared outside the loop, so an item lacking a key keeps the
        // value of the item before it. For example, if item 0 has typeName "A" and item 1 has
        // none, item 1 also gets "A".
        List<FilterParentInfo> filterParentInfos = new ArrayList<FilterParentInfo>(15);

        int size = subList.length();

        String typeID = "";
        String typeName = "";
        String lastUpdateDate = "";
        String attr1 = "";
        boolean isMultiSelect = false;

        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = subList.getJSONObject(i);

            if (jsonObject.has("attr1")) {
                attr1 = jsonObject.getString("attr1");
            }
            if (jsonObject.has("isChecked")) {
                // Only the exact string "Y" gives true; any other value gives false.
                isMultiSelect = "Y".equals(jsonObject.getString("isChecked"));
            }
            if (jsonObject.has("lastUpdateDate")) {
                lastUpdateDate = jsonObject.getString("lastUpdateDate");
            }
            if (jsonObject.has("typeId")) {
                typeID = jsonObject.getString("typeId");
            }
            if (jsonObject.has("typeName")) {
                typeName = jsonObject.getString("typeName");
            }

            /** 解析2层数据 */
            // A new list is created for each item, so an item without a subList has no children
            // (FilterParentInfo copies the list it is given).
            List<FilterChildInfo> child = new ArrayList<FilterChildInfo>(15);
            if (jsonObject.has("subList")) {
                child.addAll(parseFilterLv2Item(jsonObject.getJSONArray("subList")));
            }

            // The sixth argument is 100 when the item has at least one child and 300 when it has
            // none. Both boolean flags after attr1 and after isMultiSelect are always false.
            FilterParentInfo filterParentInfo = new FilterParentInfo(typeID, typeName,
                    lastUpdateDate, attr1,
                    false, child.size() > 0 ? 100
                            : 300, child, isMultiSelect, false);
            filterParentInfos.add(filterParentInfo);
        }
        return filterParentInfos;
    }

    /**
     * 解析2层数据
     */
    private List<FilterChildInfo> parseFilterLv2Item(JSONArray subList) throws Exception {
        // Same carry-over of missing fields from the previous item as in level 1. Leaves are built
        // with a null child list and the expanded flag set to false.
        List<FilterChildInfo> filterChildInfos = new ArrayList<FilterChildInfo>(15);

        int size = subList.length();

        String typeID = "";
        String typeName = "";
        String lastUpdateDate = "";
        String attr1 = "";
        boolean isMultiSelect = false;

        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = subList.getJSONObject(i);

            if (jsonObject.has("attr1")) {
                attr1 = jsonObject.getString("attr1");
            }
            if (jsonObject.has("isChecked")) {
                isMultiSelect = "Y".equals(jsonObject.getString("isChecked"));
            }
            if (jsonObject.has("lastUpdateDate")) {
                lastUpdateDate = jsonObject.getString("lastUpdateDate");
            }
            if (jsonObject.has("typeId")) {
                typeID = jsonObject.getString("typeId");
            }
            if (jsonObject.has("typeName")) {
                typeName = jsonObject.getString("typeName");
            }

            FilterChildInfo filterChildInfo = new FilterChildInfo(typeID, typeName, lastUpdateDate,
                    attr1, false, null, isMultiSelect);
            filterChildInfos.add(filterChildInfo);
        }
        return filterChildInfos;
    }

    @Override
    public void callError(Throwable error, int code) {

    }

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException. A fresh
     * HttpsUtils is registered there on each call. The id goes as a string under "typeID", so
     * typeId 5 posts {"typeID": "5"}.
     */
    protected void postCatalogues(int typeId) {
        Map<String, String> map = new HashMap<String, String>(15);
        httpsUtils = new HttpsUtils(url, this, getContext(), POST_TAG);
        ((MainActivity) getContext()).setCommonHttpsUtils(httpsUtils);
        map.put("typeID", typeId + "");
        boolean isShowPop = isShowPop();
        if (isShowPop) {
            httpsUtils.setShowDialog(true);
        } else {
            httpsUtils.setShowDialog(false);
        }
        httpsUtils.post(map);
    }

    public boolean isShowPop() {
        return isShowPop;
    }

    public void setIsShowPop(boolean isShowPop) {
        this.isShowPop = isShowPop;
    }

}
