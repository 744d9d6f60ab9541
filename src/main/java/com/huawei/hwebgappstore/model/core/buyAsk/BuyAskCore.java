/*
 * Builds option lists for the buy-intent form, each entry a map with a value key and a title key.
 * getBuyAskConfig picks the Chinese or English asset by the language flag, and parse extracts the
 * option elements inside one named section of it. parseCountryRegion produces the same map shape
 * from a server JSON response, so both sources can feed the same selectors. getBuyAskConfig logs a
 * read or parse failure and returns an empty list, but it returns null when the asset has no
 * section with the given name.
 */
package com.huawei.hwebgappstore.model.core.buyAsk;

import android.content.Context;
import android.util.Xml;

import com.huawei.hwebgappstore.util.Log;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class BuyAskCore {
    public static final String SELECT_CONFIG = "buyaskconfig";
    public static final String SELECT_CONFIG_OPTION = "option";
    public static final String SELECT_CONFIG_VALUE = "value";
    public static final String SELECT_CONFIG_CN = "buyaskconfigcn";
    public static final String SELECT_CONFIG_EN = "buyaskconfigen";
    public static final String SELECT_CONFIG_INDUSTRY = "industrylist";
    public static final String SELECT_CONFIG_COUNTRY = "countrylist";
    public static final String SELECT_CONFIG_PROJECT_SCALE = "projectscalelist";
    public static final String SELECT_CONFIG_WITH_HUAWEI = "withhuaweilist";
    public static final String SELECT_CONFIG_PRODUCT = "productlist";
    public static final String SELECT_CONFIG_JOB = "joblist";

    /**
     * @param context
     *            上下文
     * @param configName
     *            该项配置名称
     * @param language
     *            0为中文配置文件,否则为英文
     * @return List<Map<String,String>>
     */
    public List<Map<String, String>> getBuyAskConfig(Context context, String configName, int language) {
        // This list is returned unchanged when opening or parsing the asset throws.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>(15);
        InputStreamReader is = null;
        try {
            // 0 selects buy_ask_select_cn.xml; any other value, including 1 or -1, selects
            // buy_ask_select_en.xml.
            if (language == 0) {
                is = new InputStreamReader(context.getResources().getAssets()
                        .open("buy_ask_select_cn.xml"), "UTF-8");
            } else {
                is = new InputStreamReader(context.getResources().getAssets()
                        .open("buy_ask_select_en.xml"), "UTF-8");
            }

            list = parse(is, configName);
        } catch (Exception e) {
            Log.e(e.toString());
        }
        return list;
    }

    /**
     * @param is
     *            配置文件
     * @param configName
     *            该配置项配置文件中名称
     * @return List<Map<String,String>>
     * @throws Exception
     */
    public List<Map<String, String>> parse(InputStreamReader is, String configName)
            throws Exception {
        List<Map<String, String>> list = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is);
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals(configName)) {
                        // The list is created only on entering the section, so option elements
                        // that come before it are dropped; if the section never appears, parse
                        // returns null.
                        list = new ArrayList<Map<String, String>>(15);
                    } else if (SELECT_CONFIG_OPTION.equals(tagName)) {
                        Map<String, String> config = paseOption(parser);
                        if (list != null) {
                            list.add(config);
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equals(configName)) {
                        // Returning at the section's end tag ignores options in any later section.
                        // For a section named industrylist holding three options, the result has
                        // exactly those three maps.
                        return list;
                    }
                    break;
                default:
                    break;
            }
            // 下一条
            type = parser.next();
        }
        return list;
    }

    /**
     * 解析配置数据
     * 
     * @param parser
     * @throws Exception
     */
    private Map<String, String> paseOption(XmlPullParser parser) throws Exception {
        Map<String, String> map = new HashMap<String, String>(15);
        String name = "";
        int acount = parser.getAttributeCount();
        for (int i = 0; i < acount; i++) {
            name = parser.getAttributeName(i);
            if (SELECT_CONFIG_VALUE.equals(name)) {
                map.put(SELECT_CONFIG_VALUE, parser.getAttributeValue(i));
            }
        }
        // Steps onto the element's text: <option value="3">Beijing</option> yields value "3" and
        // title "Beijing". An empty option moves straight to its end tag, where getText is null,
        // so title is null.
        parser.next();
        map.put("title", parser.getText());
        return map;
    }

    public List<Map<String, String>> parseCountryRegion(JSONObject response) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>(15);
        String statuscode = response.optString("statuscode");
        // optString turns a numeric status into text, so both "200" and 200 in the JSON match
        // here.
        if ("200".equals(statuscode) && response.has("datas")) {
            try {
                JSONArray array = response.optJSONArray("datas");
                int length = array.length();
                for (int i = 0; i < length; i++) {

                    JSONObject jo = array.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>(15);
                    // optString does not return null here, so every map gets both keys even when
                    // id or name is missing.
                    map.put(SELECT_CONFIG_VALUE, jo.optString("id"));
                    map.put("title", jo.optString("name"));

                    datas.add(map);
                }

            } catch (JSONException e) {
                // A bad array element stops the loop, but the maps added before it are kept and
                // returned.
                Log.e(e.getMessage());
            }
        }
        return datas;
    }
}
