package com.huawei.hwebgappstore.control.core.productsolution.history;

import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the associative words of a search answer (baseInfo/findProductServerAssociativeWord,
 * marketingMaterialInfo/findMarketMaterialAssociativeWord): each entry of "list" becomes a
 * DataInfo whose docTitle is the word, in the order the server gives them.
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    /**
     * An entry is the word itself or an object holding it as docTitle (or dDocTitle); empty words
     * are skipped.
     */
    public static List<DataInfo> parse(JSONObject response) {
        List<DataInfo> words = new ArrayList<>(15);
        JSONArray list = response == null ? null : response.optJSONArray("list");
        if (list == null) {
            return words;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            String word = item == null ? list.optString(i)
                    : item.optString("docTitle", item.optString("dDocTitle"));
            if (word != null && !word.isEmpty()) {
                DataInfo info = new DataInfo();
                info.setDocTitle(word);
                words.add(info);
            }
        }
        return words;
    }
}
