/*
 * Converts a document-list JSON response into DataInfo entities for one type, language and page.
 * parseJson reads the top "list". An entry with a "subList" acts as a catalogue whose typeId is
 * given to each child built by getDataInfo, while an entry without one is itself a document built
 * by getHomeDataInfo. Entries that carry their own "list" are skipped. Sort numbers continue from
 * the page offset across both paths, and for type 7 a banner URL read from the response is kept in
 * a field and copied into each catalogue child's description.
 */
package com.huawei.hwebgappstore.model.core.json;

import com.huawei.hwebgappstore.common.interfaces.IJsonParse;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInfoJson implements IJsonParse<DataInfo> {

    private int typeId;
    private int language;
    private int currentPage;
    /**
     * Carries the banner URL from parseJson to getDataInfo; it keeps its last value across calls
     * and stays empty when no response has had a banner.
     */
    private String topBannerUrl = "";

    /**
     * constructor
     *
     * @param typeId      int value
     * @param language    the language type
     * @param currentPage the page number
     */
    public DataInfoJson(int typeId, int language, int currentPage) {
        super();
        this.typeId = typeId;
        this.language = language;
        this.currentPage = currentPage;
    }

    @Override
    public List<DataInfo> parseJson(JSONObject jsonObject) {
        // Numbering starts after 30 items per earlier page: page 3 starts at 60 and its first item
        // gets 61, while page 1 starts at 0.
        int sortNo = (currentPage - 1) * 30;
        ArrayList<DataInfo> productInfos = new ArrayList<DataInfo>(15);
        try {
            if (7 == typeId) // 企业网络
            {
                if (jsonObject.has("enterPriseNetworkBanner")) {
                    topBannerUrl = jsonObject.optString("enterPriseNetworkBanner");

                }
            }

            if (jsonObject.has("list")) {
                JSONArray jsa = jsonObject.getJSONArray("list");
                int firstLength = jsa.length();
                for (int i = 0; i < firstLength; i++) {
                    JSONObject jso = jsa.getJSONObject(i);
                    if (!jso.has("list")) {
                        if (jso.has("subList")) {
                            // typeId is read as text and then parsed, so a non-numeric value
                            // throws NumberFormatException, which the catch below handles like a
                            // JSON error.
                            int catalogueId = Integer.parseInt(jso.getString("typeId"));
                            JSONArray jsArray = jso.getJSONArray("subList");
                            int secondLength = jsArray.length();

                            for (int j = 0; j < secondLength; j++) {
                                JSONObject item = jsArray.getJSONObject(j);
                                sortNo++;
                                DataInfo dataInfo = getDataInfo(typeId, catalogueId, item, sortNo, language);
                                productInfos.add(dataInfo);
                            }
                        } else {
                            sortNo++;
                            DataInfo dataInfo = getHomeDataInfo(jso, sortNo, language);
                            productInfos.add(dataInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends parsing, and the items added before it are still returned.
            Log.e(e.getMessage());
        }
        return productInfos;
    }

    /**
     * Builds a document that sits directly in the top list; its catalogue id and type come from
     * the item's own "catalogueId" and "docTypeId" rather than from a parent.
     */
    private DataInfo getHomeDataInfo(JSONObject jsonItem, int sortNo, int language) throws JSONException {
        DataInfo dataInfo = new DataInfo();
        dataInfo.setCreationDate(new Date());
        if (jsonItem.has("topFlag")) {
            dataInfo.setTopFlag(jsonItem.getString("topFlag"));
        }
        if (jsonItem.has("dDocId")) {
            dataInfo.setDocId(jsonItem.getInt("dDocId"));
        }
        if (jsonItem.has("docName")) {
            dataInfo.setDocName(jsonItem.getString("docName"));
        }
        // Checked after "docName", so when both keys exist "dDocName" wins.
        if (jsonItem.has("dDocName")) {
            dataInfo.setDocName(jsonItem.getString("dDocName"));
        }
        if (jsonItem.has("dDocTitle")) {
            dataInfo.setDocTitle(jsonItem.getString("dDocTitle"));
        }
        if (jsonItem.has("imageUrl")) {
            dataInfo.setImageUrl(jsonItem.getString("imageUrl"));
        }
        if (jsonItem.has("lastUpdateDate")) {
            dataInfo.setLastUpdateDate(TimeUtils.stringToDateTime(jsonItem.getString("lastUpdateDate")));
        }
        if (jsonItem.has("region")) {
            dataInfo.setRegion(jsonItem.getString("region"));
        }
        if (jsonItem.has("city")) {
            dataInfo.setCity(jsonItem.getString("city"));
        }
        if (jsonItem.has("webURL")) {
            dataInfo.setDocPath(jsonItem.getString("webURL"));
        }
        if (jsonItem.has("catalogueId")) {
            dataInfo.setCatalogueId(jsonItem.getInt("catalogueId"));
        }
        if (jsonItem.has("docTypeId")) {
            dataInfo.setType(jsonItem.getInt("docTypeId"));
        }
        dataInfo.setSortNo(sortNo);
        dataInfo.setIsClickFlag(0);
        dataInfo.setLaguage(language);
        // optString returns an empty string when "summary" is missing, so no has check is needed
        // here.
        dataInfo.setSummary(jsonItem.optString("summary"));

        return dataInfo;
    }

    /**
     * Builds a child of a catalogue entry; its catalogue id and type are taken from the caller
     * rather than from the item.
     */
    private DataInfo getDataInfo(int typeId, int catalogueId, JSONObject item, int sortNo, int language)
            throws JSONException {
        DataInfo dataInfo = new DataInfo();
        dataInfo.setCreationDate(new Date());
        if (item.has("dDocId")) {
            dataInfo.setDocId(item.getInt("dDocId"));
        }
        if (item.has("dDocName")) {
            dataInfo.setDocName(item.getString("dDocName"));
        }
        if (item.has("dDocTitle")) {
            dataInfo.setDocTitle(item.getString("dDocTitle"));
        }
        if (item.has("imageUrl")) {
            dataInfo.setImageUrl(item.getString("imageUrl"));
        }
        if (item.has("lastUpdateDate")) {
            dataInfo.setLastUpdateDate(TimeUtils.stringToDateTime(item.getString("lastUpdateDate")));
        }
        if (item.has("webURL")) {
            dataInfo.setDocPath(item.getString("webURL"));
        }

        if (item.has("topFlag")) {
            // Any "topFlag" present is stored as "N" whatever its value, whereas home items keep
            // the received value.
            dataInfo.setTopFlag("N");
        }

        if (item.has("attr1")) {
            // attr1 is read as a file size; a non-numeric string throws NumberFormatException and
            // aborts the whole parse.
            dataInfo.setDownFileSize(Float.valueOf(item.getString("attr1")));
        }

        if (item.has("region")) {
            dataInfo.setRegion(item.getString("region"));
        }

        if (item.has("city")) {
            dataInfo.setCity(item.getString("city"));
        }

        dataInfo.setSortNo(sortNo);
        dataInfo.setIsClickFlag(0);// 接受数据时，未经过点击
        dataInfo.setCatalogueId(catalogueId);
        dataInfo.setType(typeId);
        dataInfo.setLaguage(language);

        // Only type 7 items get the banner URL as their description.
        if (7 == typeId) {
            dataInfo.setDescription(topBannerUrl);
        }

        return dataInfo;
    }
}
