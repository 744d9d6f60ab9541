/*
 * Reads lists of selectable options, each a map with "value" and "title" keys, either from a
 * bundled XML asset or from a JSON server reply. loadOptions picks the Chinese or English asset,
 * opens it as UTF-8 and passes the reader to parseXmlOptions. parseXmlOptions collects the option
 * elements inside the element named by the tag and turns each one into a map through
 * parseXmlOption. parseJsonOptions builds the same map shape from "id" and "name" fields, so
 * callers can handle both sources alike.
 */
package com.huawei.hwebgappstore.model.core.buyask;

import android.content.Context;
import android.util.Xml;

import com.huawei.echannel.utils.FileUtils2;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 我要买选项加载器
 */
public class BuyAskOptionLoader {

    /**
     * 加载XML选项
     */
    public List<Map<String, String>> loadOptions(Context context, String optionTag, int languageIndex) {
        List<Map<String, String>> options = new ArrayList<Map<String, String>>(15);
        InputStreamReader reader = null;
        try {
            // Index 0 selects the Chinese asset; any other index, negative ones included, selects
            // the English asset.
            if (languageIndex == 0) {
                reader = new InputStreamReader(context.getResources().getAssets().open("buy_ask_select_cn.xml"), "UTF-8");
            } else {
                reader = new InputStreamReader(context.getResources().getAssets().open("buy_ask_select_en.xml"), "UTF-8");
            }
            // The parse result replaces the empty default, so a tag that never occurs makes this
            // return null. An exception while opening or parsing leaves the empty list in place.
            options = parseXmlOptions(reader, optionTag);
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        } finally {
            FileUtils2.closeQuietly(reader);
        }
        return options;
    }

    /**
     * 解析XML选项
     */
    public List<Map<String, String>> parseXmlOptions(InputStreamReader isr, String qTag) throws Exception {
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(isr);
        int event = pullParser.getEventType();
        // Stays null until the start tag matching qTag is seen, so option elements before that
        // section are skipped and the method returns null if the tag never occurs.
        List<Map<String, String>> xmlOptions = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String startTagName = pullParser.getName();
                    if (startTagName.equals(qTag)) {
                        xmlOptions = new ArrayList<Map<String, String>>(15);
                    } else if ("option".equals(startTagName)) {
                        Map<String, String> option = parseXmlOption(pullParser);
                        if (xmlOptions != null) {
                            xmlOptions.add(option);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = pullParser.getName();
                    // Returns at the first closing qTag, so only the first matching section is
                    // read even if the tag appears again later.
                    if (endTagName.equals(qTag)) {
                        return xmlOptions;
                    }
                    break;
            }
            event = pullParser.next();
        }
        return xmlOptions;
    }

    /**
     * 解析XML选项
     */
    private Map<String, String> parseXmlOption(XmlPullParser pullParser) throws Exception {
        Map<String, String> option = new HashMap<>(15);
        int attrCount = pullParser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = pullParser.getAttributeName(i);
            // Only the "value" attribute is kept and other attributes are ignored; an option
            // without one yields a map with no "value" key.
            if ("value".equals(attrName)) {
                option.put("value", pullParser.getAttributeValue(i));
            }
        }
        // Moves to the event right after the option start tag, so for <option
        // value="1">Yes</option> the title becomes "Yes".
        pullParser.next();
        option.put("title", pullParser.getText());
        return option;
    }

    /**
     * 解析JSON选项
     */
    public List<Map<String, String>> parseJsonOptions(JSONObject json) {
        List<Map<String, String>> jsonOptions = new ArrayList<Map<String, String>>(15);
        // optString turns a numeric code into text, so both 200 and "200" pass; any other code
        // returns an empty list.
        if ("200".equals(json.optString("statuscode")) && json.has("datas")) {
            try {
                JSONArray datasArray = json.optJSONArray("datas");
                int length = datasArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonOne = datasArray.getJSONObject(i);
                    Map<String, String> option = new HashMap<>(15);
                    option.put("value", jsonOne.optString("id"));
                    option.put("title", jsonOne.optString("name"));
                    jsonOptions.add(option);
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
        return jsonOptions;
    }
}
