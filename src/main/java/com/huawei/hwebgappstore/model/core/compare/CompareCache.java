/*
 * Stores the last product comparison in preferences as JSON text and rebuilds the bean lists from
 * it: the products, the flattened parameter values, the left-column titles and the advantages.
 * Every key gets the language index captured in the constructor appended, so each language keeps
 * its own cache. saveCompareCache clears all four strings at once when there are no products.
 * Otherwise it serializes them on the shared ParallelTaskExecutor through writeCompareCache and
 * cacheTitlesAndAdvantages. The four getters each parse one key on its own, returning an empty
 * list when the string is empty and whatever was parsed so far when the JSON is malformed.
 */
package com.huawei.hwebgappstore.model.core.compare;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.entity.AdvantageBean;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.CompareResultLeftTitle;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareCache {
    /**
     * Used for every preference read and write in this class.
     */
    private Context context;
    /**
     * Fixed at construction, so a later language switch does not change which keys this instance
     * reads and writes; following the new language takes a new instance.
     */
    private int languageId;
    /**
     * Shared background executor that runs the serialization, so the caller's thread does not do
     * the JSON building and preference writes.
     */
    private ParallelTaskExecutor dataManager;

    public CompareCache(Context context) {
        this.context = context;
        languageId = SCTApplication.getLanguageIndex();
        dataManager = ParallelTaskExecutor.getInstance();
    }

    public void saveCompareCache(final List<CompareProductBean> productList, final List<Map<String, String>> contentList,
                                 final List<CompareResultLeftTitle> productTitles, final List<AdvantageBean> advantageList) {
        //没有数据时，清空缓存数据，
        if (productList.size() == 0) {
            // Clearing runs on the caller's thread, so the getters see empty strings as soon as
            // this method returns; the flag is set to false first.
            PreferenceUtil.putBoolean(context, "compareDataIsCache" + languageId, false);
            PreferenceUtil.putString(context, "compareCacheProduct" + languageId, "");
            PreferenceUtil.putString(context, "compareCacheProductContent" + languageId, "");
            PreferenceUtil.putString(context, "compareCacheProductTitles" + languageId, "");
            PreferenceUtil.putString(context, "compareCacheProductAdvantage" + languageId, "");
            return;
        }
        //有数据时缓存数据
        dataManager.execute(new Runnable() {
            @Override
            public void run() {
                writeCompareCache(productList, contentList, productTitles, advantageList);
            }
        });
    }

    /**
     * 缓存产品比对数据
     */
    private void writeCompareCache(List<CompareProductBean> productList, List<Map<String, String>> contentList, List<CompareResultLeftTitle> productTitles, List<AdvantageBean> advantageList) {
        // Each product becomes an object with five fields; a product whose put fails is logged and
        // left out, and the rest are still stored.
        JSONArray pArray = new JSONArray();
        for (CompareProductBean cpb : productList) {
            JSONObject o = new JSONObject();
            try {
                o.put("productId", cpb.getProductId());
                o.put("productName", cpb.getProductName());
                o.put("docName", cpb.getDocName());
                o.put("imageUrl", cpb.getImageUrl());
                o.put("withVendor", cpb.getWithVendor());
                pArray.put(o);
            } catch (JSONException e) {
                LogUtil2.logError(e.toString());
            }
        }
        String productJson = pArray.toString();
        // Written before the other three keys, so while the task runs the product key can already
        // hold new data while the others still hold the old.
        PreferenceUtil.putString(context, "compareCacheProduct" + languageId, productJson);
        JSONArray cArray = new JSONArray();
        for (Map<String, String> cpm : contentList) {
            JSONObject o = new JSONObject();
            // org.json removes a key whose value is null, so null entries are not stored and come
            // back absent rather than as null.
            for (String key : cpm.keySet()) {
                String value = cpm.get(key);
                try {
                    o.put(key, value);
                } catch (JSONException e) {
                    LogUtil2.logError(e.toString());
                }
            }
            cArray.put(o);
        }
        // This call also stores the content array and the titles, so the write order is products,
        // content, titles, then advantages.
        JSONArray aArray = cacheTitlesAndAdvantages(productTitles, advantageList, cArray);
        String advantageJson = aArray.toString();
        PreferenceUtil.putString(context, "compareCacheProductAdvantage" + languageId, advantageJson);
        // The flag is set only after all four strings are written, so a true value means at least
        // one full write has finished.
        PreferenceUtil.putBoolean(context, "compareDataIsCache" + languageId, true);
    }

    @NonNull
    private JSONArray cacheTitlesAndAdvantages(List<CompareResultLeftTitle> productTitles, List<AdvantageBean> advantageList, JSONArray cArray) {
        String contentJson = cArray.toString();
        PreferenceUtil.putString(context, "compareCacheProductContent" + languageId, contentJson);
        JSONArray tArray = new JSONArray();
        for (CompareResultLeftTitle t : productTitles) {
            JSONObject o = new JSONObject();
            try {
                o.put("code", t.getCode());
                o.put("title", t.getTitle());
                // Stored as a JSON boolean and read back with getBoolean in getCachedTitles.
                o.put("isGroup", t.isGroup());
                tArray.put(o);
            } catch (JSONException e) {
                LogUtil2.logError(e.toString());
            }
        }
        String titleJson = tArray.toString();
        PreferenceUtil.putString(context, "compareCacheProductTitles" + languageId, titleJson);
        JSONArray aArray = new JSONArray();
        for (AdvantageBean a : advantageList) {
            JSONObject o = new JSONObject();
            try {
                o.put("productId", a.getProductId());
                o.put("hwProductId", a.getHwProductId());
                o.put("advantage", a.getAdvantage());
                aArray.put(o);
            } catch (JSONException e) {
                LogUtil2.logError(e.toString());
            }
        }
        return aArray;
    }

    /**
     * 获取缓存产品
     */
    public List<CompareProductBean> getCachedProducts() {
        // Fields missing from a stored entry stay at the bean's defaults. Only the emptiness of
        // the string is checked, not the compareDataIsCache flag, and a parse error ends the loop
        // and returns the products restored so far.
        List<CompareProductBean> productList = new ArrayList<>(15);
        String productJson = PreferenceUtil.getString(context, "compareCacheProduct" + languageId, "");
        if ("".equals(productJson))
            return productList;
        try {
            JSONArray jsonArray = new JSONArray(productJson);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonOne = jsonArray.getJSONObject(i);
                CompareProductBean product = new CompareProductBean();
                if (jsonOne.has("productId"))
                    product.setProductId(jsonOne.getString("productId"));
                if (jsonOne.has("productName"))
                    product.setProductName(jsonOne.getString("productName"));
                if (jsonOne.has("docName"))
                    product.setDocName(jsonOne.getString("docName"));
                if (jsonOne.has("imageUrl"))
                    product.setImageUrl(jsonOne.getString("imageUrl"));
                if (jsonOne.has("withVendor"))
                    product.setWithVendor(jsonOne.getString("withVendor"));
                productList.add(product);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
        return productList;
    }

    /**
     * 获取缓存的产品值
     */
    public List<Map<String, String>> getCachedContent() {
        List<Map<String, String>> contentList = new ArrayList<>(15);
        String contentJson = PreferenceUtil.getString(context, "compareCacheProductContent" + languageId, "");
        if ("".equals(contentJson))
            return contentList;
        try {
            JSONArray jsonArray = new JSONArray(contentJson);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonOne = jsonArray.getJSONObject(i);
                Map<String, String> cMap = new HashMap<>(15);
                Iterator<String> iterator = jsonOne.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each map is rebuilt key by key, so a stored entry such as {"cpu":"-"} yields
                    // a map with that single pair.
                    if (jsonOne.has(key)) {
                        cMap.put(key, jsonOne.getString(key));
                    }
                }
                contentList.add(cMap);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
        return contentList;
    }

    /**
     * 获取缓存的左侧标题列
     */
    public List<CompareResultLeftTitle> getCachedTitles() {
        List<CompareResultLeftTitle> titleList = new ArrayList<>(15);
        String titleJson = PreferenceUtil.getString(context, "compareCacheProductTitles" + languageId, "");
        if ("".equals(titleJson))
            return titleList;
        try {
            JSONArray jsonArray = new JSONArray(titleJson);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                CompareResultLeftTitle cp = new CompareResultLeftTitle();
                JSONObject jsonOne = jsonArray.getJSONObject(i);
                if (jsonOne.has("code"))
                    cp.setCode(jsonOne.getString("code"));
                if (jsonOne.has("title"))
                    cp.setTitle(jsonOne.getString("title"));
                // Marks a group header row as opposed to a value row, matching the flag set in
                // CompareDataConverter.buildTitles.
                if (jsonOne.has("isGroup"))
                    cp.setIsGroup(jsonOne.getBoolean("isGroup"));
                titleList.add(cp);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
        return titleList;
    }

    /**
     * 获取产品缓存的优点
     */
    public List<AdvantageBean> getCachedAdvantages() {
        // Same restore pattern as the products: missing fields stay unset, and an entry that fails
        // to parse stops the loop with the earlier advantages kept.
        List<AdvantageBean> aList = new ArrayList<>(15);
        String advantageJson = PreferenceUtil.getString(context, "compareCacheProductAdvantage" + languageId, "");
        if ("".equals(advantageJson))
            return aList;
        try {
            JSONArray jsonArray = new JSONArray(advantageJson);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                AdvantageBean adv = new AdvantageBean();
                JSONObject jsonOne = jsonArray.getJSONObject(i);
                if (jsonOne.has("productId"))
                    adv.setProductId(jsonOne.getString("productId"));
                if (jsonOne.has("hwProductId"))
                    adv.setHwProductId(jsonOne.getString("hwProductId"));
                if (jsonOne.has("advantage"))
                    adv.setAdvantage(jsonOne.getString("advantage"));
                aList.add(adv);
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
        return aList;
    }
}
