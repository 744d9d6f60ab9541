/*
 * Turns forum category JSON into lists of maps, one map per top-level category. Each map holds
 * that category's name and a list of ForumCatalogue objects for its children. There are two
 * response layouts. paseTypeJsonNew reads a top-level "category" array and fills each child with
 * paseOneTypeJsonNew. paseTypeJson reads "body"."categorys" and fills each child with
 * paseOneTypeJson. Each map uses the same keys as the JSON it came from, so callers must read
 * "categoryName"/"subCategory" from the new layout and "forumCategoryName"/"childCategorys" from
 * the old one. The class has no state, so one instance can be reused.
 */
package com.huawei.hwebgappstore.model.core.froum;

import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumFirstTypeCore {

    /**
     * フォーラム カタログリスト新リスト解析メソッド
     *
     * @param jsonObject responsから取ってきたjsonObject
     * @return フォーラム カタログリスト新リスト
     */
    public List<Map<String, Object>> paseTypeJsonNew(JSONObject jsonObject) {
        // Returned as-is, so a missing "category" key gives an empty list, never null.
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>(15);

        if (jsonObject.has("category")) {
            // One try block covers the whole loop, so a JSONException stops parsing and returns
            // only the categories added before it. For example, if the second of three entries has
            // a non-array subCategory, one map is returned.
            try {
                JSONArray catalogueArray = jsonObject.getJSONArray("category");
                int size = catalogueArray.length();
                for (int i = 0; i < size; i++) {
                    Map<String, Object> map = new HashMap<String, Object>(15);
                    JSONObject oneObject = catalogueArray.getJSONObject(i);
                    // Both keys are optional, so a map can be empty or hold only one of them.
                    // Callers must check for each key before using it.
                    if (oneObject.has("categoryName")) {
                        map.put("categoryName", oneObject.getString("categoryName"));
                    }
                    if (oneObject.has("subCategory")) {
                        List<ForumCatalogue> forumCatalogues = new ArrayList<ForumCatalogue>(15);
                        JSONArray childCatagores = oneObject.getJSONArray("subCategory");
                        int childSie = childCatagores.length();
                        for (int j = 0; j < childSie; j++) {
                            JSONObject childObject = childCatagores.getJSONObject(j);
                            ForumCatalogue forumCatalogue = paseOneTypeJsonNew(childObject);
                            forumCatalogues.add(forumCatalogue);
                        }
                        // An empty subCategory array still stores an empty list. A missing key
                        // stores nothing under that name.
                        map.put("subCategory", forumCatalogues);
                    }
                    datas.add(map);
                }

            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        return datas;
    }

    /**
     * フォーラム カタログ新解析メソッド
     *
     * @param jsonObject 前画面から取っ手きたjsonObject
     * @return 中に、保存したカタログ情報
     */
    public ForumCatalogue paseOneTypeJsonNew(JSONObject jsonObject) {
        // In this layout a child entry fills only the second-level id and name plus the uri.
        // First- and third-level fields stay at the ForumCatalogue defaults.
        ForumCatalogue forumCatalogue = new ForumCatalogue();
        try {
            if (jsonObject.has("categoryId")) {
                forumCatalogue.setSecondCategoryId(jsonObject.getString("categoryId"));
            }
            if (jsonObject.has("categoryName")) {
                forumCatalogue.setSecondCategoryName(jsonObject.getString("categoryName"));
            }
            if (jsonObject.has("url")) {
                forumCatalogue.setUri(jsonObject.getString("url"));
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        }
        return forumCatalogue;

    }

    /**
     * フォーラム カタログリスト解析メソッド
     *
     * @param jsonObject responsから取ってきたjsonObject
     * @return フォーラム カタログリスト
     */
    public List<Map<String, Object>> paseTypeJson(JSONObject jsonObject) {
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>(15);

        // Old layout: categories sit inside a "body" object under "categorys". Either key missing
        // gives an empty list.
        if (jsonObject.has("body")) {
            try {
                JSONObject bodyObject = jsonObject.getJSONObject("body");
                if (bodyObject.has("categorys")) {
                    // The inner try catches errors inside the loop, so categories parsed before a
                    // bad entry are kept. The outer try catches only a "body" that is not an
                    // object.
                    try {
                        JSONArray catalogueArray = bodyObject.getJSONArray("categorys");
                        int size = catalogueArray.length();
                        for (int i = 0; i < size; i++) {
                            Map<String, Object> map = new HashMap<String, Object>(15);
                            JSONObject oneObject = catalogueArray.getJSONObject(i);
                            if (oneObject.has("forumCategoryName")) {
                                map.put("forumCategoryName", oneObject.getString("forumCategoryName"));
                            }
                            if (oneObject.has("childCategorys")) {
                                List<ForumCatalogue> forumCatalogues = new ArrayList<ForumCatalogue>(15);
                                JSONArray childCatagores = oneObject.getJSONArray("childCategorys");
                                int childSie = childCatagores.length();
                                for (int j = 0; j < childSie; j++) {
                                    JSONObject childObject = childCatagores.getJSONObject(j);
                                    // Each child keeps its full hierarchy path (first, second and
                                    // third level) instead of just its own id and name.
                                    ForumCatalogue forumCatalogue = paseOneTypeJson(childObject);
                                    forumCatalogues.add(forumCatalogue);
                                }
                                map.put("childCategorys", forumCatalogues);
                            }
                            datas.add(map);
                        }

                    } catch (JSONException e) {
                        Log.e(e.toString());
                    }
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        return datas;
    }

    /**
     * フォーラム カタログ解析メソッド
     *
     * @param jsonObject 前画面から取っ手きたjsonObject
     * @return 中に、保存したカタログ情報
     */
    public ForumCatalogue paseOneTypeJson(JSONObject jsonObject) {
        ForumCatalogue forumCatalogue = new ForumCatalogue();
        try {
            if (jsonObject.has("categoryLevel")) {
                // The level is read as a string and then parsed, so it works whether the server
                // sends 2 or "2".
                forumCatalogue.setCategoryLevel(Integer.parseInt(jsonObject.getString("categoryLevel")));
            }
            if (jsonObject.has("firstCategoryId")) {
                forumCatalogue.setFirstCategoryId(jsonObject.getString("firstCategoryId"));
            }
            if (jsonObject.has("firstCategoryName")) {
                forumCatalogue.setFirstCategoryName(jsonObject.getString("firstCategoryName"));
            }
            if (jsonObject.has("secondCategoryId")) {
                forumCatalogue.setSecondCategoryId(jsonObject.getString("secondCategoryId"));
            }
            if (jsonObject.has("secondCategoryName")) {
                forumCatalogue.setSecondCategoryName(jsonObject.getString("secondCategoryName"));
            }
            if (jsonObject.has("thirdCategoryId")) {
                forumCatalogue.setThirdCategoryId(jsonObject.getString("thirdCategoryId"));
            }
            if (jsonObject.has("thirdCategoryName")) {
                forumCatalogue.setThirdCategoryName(jsonObject.getString("thirdCategoryName"));
            }

        } catch (JSONException e) {
            Log.e(e.toString());
        }
        return forumCatalogue;
    }

}
