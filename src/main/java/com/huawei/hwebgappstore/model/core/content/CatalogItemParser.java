/*
 * Turns a JSON catalog response into a tree of CatalogItemDataCenter objects. parseCatalogList
 * walks the top-level "list" array and builds each item recursively from its "subList" entries.
 * Each node carries a comma-separated path of typeIds running from the root down to itself. Every
 * node must contain a "subList" array, otherwise the JSONException propagates and the whole parse
 * fails.
 */
package com.huawei.hwebgappstore.model.core.content;

import android.text.TextUtils;

import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <目录数据解析器>
 */

public class CatalogItemParser {

    public static List<CatalogItemDataCenter> parseCatalogList(
            JSONObject object) throws Exception {
        List<CatalogItemDataCenter> catalogItemList = new ArrayList<>(15);

        // A missing "list" key throws JSONException to the caller; an empty array yields an empty
        // list.
        JSONArray jsonArray = object.getJSONArray("list");
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            catalogItemList.add(parseCatalogItem(item));
        }
        return catalogItemList;
    }

    private static CatalogItemDataCenter parseCatalogItem(JSONObject catalogItem) throws Exception {
        // A top-level item starts a path holding only its own typeId. It passes that typeId both
        // as its own parent-id argument and as the parentId of all its descendants.
        String path = buildTypeIdPath(catalogItem, "");
        return new CatalogItemDataCenter(catalogItem.optString("lastUpdateDate"),
                catalogItem.optString("attr1"), catalogItem.optString("docName"),
                catalogItem.optString("imageUrl"), catalogItem.optString("isChecked"),
                parseSubCatalogList(catalogItem.getJSONArray("subList"), catalogItem.optString("typeId"), path),
                catalogItem.optString("typeId"),
                catalogItem.optString("typeName"),
                catalogItem.optString("url"),
                catalogItem.optString("typeId"), catalogItem.optString("isHasBrief"), path);
    }

    private static List<CatalogItemDataCenter> parseSubCatalogList(
            JSONArray jsonArray, String parentId, String path) throws Exception {
        int length = jsonArray.length();
        List<CatalogItemDataCenter> subCatalogItemList = new ArrayList<>(15);

        for (int i = 0; i < length; i++) {
            JSONObject subCatalogItem = jsonArray.getJSONObject(i);
            // Every child receives the same parentId, and parseCatalogNode passes it on unchanged.
            // Grandchildren therefore also carry the top-level item's typeId, not their direct
            // parent's.
            subCatalogItemList.add(parseCatalogNode(subCatalogItem, parentId, path));
        }

        return subCatalogItemList;
    }

    private static CatalogItemDataCenter parseCatalogNode(JSONObject catalogNode,
                                                          String parentId, String path) throws Exception {
        // Extends the parent's path: parent path "3,7" and typeId "9" give "3,7,9".
        String currePath = buildTypeIdPath(catalogNode, path);
        return new CatalogItemDataCenter(catalogNode.optString("lastUpdateDate"),
                catalogNode.optString("attr1"), catalogNode.optString("docName"),
                catalogNode.optString("imageUrl"), catalogNode.optString("isChecked"),
                parseSubCatalogList(catalogNode.getJSONArray("subList"), parentId, currePath),
                catalogNode.optString("typeId"),
                catalogNode.optString("typeName"),
                catalogNode.optString("url"), parentId,
                catalogNode.optString("isHasBrief"), currePath);
    }

    private static String buildTypeIdPath(JSONObject catalogNode, String path) {
        StringBuilder typeIdPath = new StringBuilder();

        // Only a non-empty path gets a separator, so a root with typeId "3" yields "3" with no
        // leading comma.
        if (!TextUtils.isEmpty(path)) {
            typeIdPath.append(path).append(",");
        }
        typeIdPath.append(catalogNode.optString("typeId"));

        return typeIdPath.toString();
    }
}
