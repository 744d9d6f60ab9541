/*
 * Turns a catalogue JSON response into a flat list of Catalogue entities for one type and
 * language. parseJson walks up to three levels: a top "list" of headers, each header's "subList",
 * and each of those entries' own "subList". Each node is added right after its parent, so the
 * result is in pre-order. Header nodes are built by getJsonHeadInfo; deeper nodes are built by
 * resolveJson2Catalogue, which links each one to its parent's id and stamps a running sort number.
 * The two small getters supply defaults when a key is absent.
 */
package com.huawei.hwebgappstore.model.core.json;

import com.huawei.hwebgappstore.common.interfaces.IJsonParse;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueJson implements IJsonParse<Catalogue> {

    private int typeId;
    private int language;
    /**
     * Counter shared by every resolveJson2Catalogue call on this instance. parseJson never resets
     * it, so a second parse on the same instance continues numbering where the first stopped.
     */
    private int sortNo = 0;

    /**
     * constructor
     *
     * @param typeId   int value
     * @param language language type
     */
    public CatalogueJson(int typeId, int language) {
        super();
        this.typeId = typeId;
        this.language = language;
    }

    @Override
    public List<Catalogue> parseJson(JSONObject jsonData) {
        // A JSONException part-way through leaves the entries added so far in this list, so
        // callers may receive a partial result rather than an empty one.
        ArrayList<Catalogue> catalogues = new ArrayList<Catalogue>(15);
        try {
            // determine if the list type jsonData
            if (jsonData.has("list")) {
                JSONArray headerArray = jsonData.getJSONArray("list");
                int headerArrayLength = headerArray.length();
                for (int i = 0; i < headerArrayLength; i++) {
                    // Passing i + 1 as the index gives a header without "typeId" the id -(i + 1);
                    // for example, the third header gets -3, which keeps missing ids distinct
                    // among headers.
                    Catalogue catalogue = getJsonHeadInfo(headerArray.getJSONObject(i), typeId, language, i
                            + 1);
                    catalogues.add(catalogue);
                    if (headerArray.getJSONObject(i).has("subList")) {
                        JSONArray jsArray = headerArray.getJSONObject(i).getJSONArray("subList");
                        int jsArrayLenth = jsArray.length();
                        for (int j = 0; j < jsArrayLenth; j++) {
                            JSONObject firstCatalogueJson = jsArray.getJSONObject(j);
                            // With index 0, a child without "typeId" gets id 0 (-0), and the
                            // header's id becomes this child's parentId.
                            Catalogue firstCatalogue = resolveJson2Catalogue(language, typeId, firstCatalogueJson,
                                    catalogue.getCatalogueId(), 0);
                            catalogues.add(firstCatalogue);
                            if (firstCatalogueJson.has("subList")) {
                                JSONArray firstCateGoryJArray = firstCatalogueJson.getJSONArray("subList");
                                int firstCateGoryLength = firstCateGoryJArray.length();
                                for (int k = 0; k < firstCateGoryLength; k++) {
                                    JSONObject secondCatalogueJson = firstCateGoryJArray.getJSONObject(k);
                                    // Second-level entries point at the first-level entry just
                                    // built, not at the header.
                                    Catalogue secondCatalogue = resolveJson2Catalogue(language, typeId,
                                            secondCatalogueJson, firstCatalogue.getCatalogueId(), 0);
                                    catalogues.add(secondCatalogue);
                                }
                            }
                        }
                    }
                }
            } else {
                // Without "list", the whole object is read as a single root catalogue with parent
                // id 0.
                Catalogue catalogue = resolveJson2Catalogue(language, typeId, jsonData, 0, 0);
                catalogues.add(catalogue);
            }

        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return catalogues;
    }

    // 获取要解析的分类项信息
    private Catalogue resolveJson2Catalogue(int language, int typeId, JSONObject jaObject, int parentId, int index)
            throws JSONException {
        // Incremented before use, so the first node built gets sort number 1; header nodes from
        // getJsonHeadInfo do not consume a number.
        sortNo++;
        Catalogue catalogue = new Catalogue();
        String typeName = getJsonStringValue(jaObject, "typeName");
        int catalogueId = getJsonIntValue(jaObject, "typeId", index);
        String lastUpdateDate = getJsonStringValue(jaObject, "lastUpdateDate");
        catalogue.setAttr1(getJsonStringValue(jaObject, "attr1"));
        catalogue.setAttr2(getJsonStringValue(jaObject, "attr2"));
        catalogue.setAttr3(getJsonStringValue(jaObject, "attr3"));
        catalogue.setTitle(typeName);
        catalogue.setCatalogueId(catalogueId);
        // An empty value or the literal text "null" yields no date instead of being handed to the
        // date parser.
        catalogue.setLastUpdateDate(StringUtils.isEmpty(lastUpdateDate) || "null".equals(lastUpdateDate) ? null
                : TimeUtils.stringToDateTime(lastUpdateDate));
        catalogue.setSortNo(sortNo);
        catalogue.setUpdateFlag(1);
        catalogue.setLanguage(language);
        catalogue.setParentId(parentId);
        catalogue.setType(typeId);
        catalogue.setCreationDate(new Date());
        return catalogue;
    }

    // 获取要解析的分类项信息
    private Catalogue getJsonHeadInfo(JSONObject jsonData, int typeId, int language, int index) throws JSONException {
        Catalogue catalogue = new Catalogue();
        catalogue.setCatalogueId(getJsonIntValue(jsonData, "typeId", index));
        String lastUpdateDate = getJsonStringValue(jsonData, "lastUpdateDate");
        catalogue.setTitle(getJsonStringValue(jsonData, "typeName"));
        catalogue.setLastUpdateDate(StringUtils.isEmpty(lastUpdateDate) || "null".equals(lastUpdateDate) ? null
                : TimeUtils.stringToDateTime(lastUpdateDate));
        catalogue.setLanguage(language);
        catalogue.setType(typeId);
        catalogue.setCreationDate(new Date());
        return catalogue;
    }

    // 获取字符串类型的值
    private String getJsonStringValue(JSONObject jObj, String key) throws JSONException {
        // A missing key gives the empty string, which the date handling treats as no date.
        return jObj.has(key) ? jObj.getString(key) : "";
    }

    // 获取int类型的值
    private int getJsonIntValue(JSONObject jObj, String key, int index) throws JSONException {
        // A missing key returns the negated index, so with index 0 the result is 0.
        return jObj.has(key) ? jObj.getInt(key) : -index;
    }
}
