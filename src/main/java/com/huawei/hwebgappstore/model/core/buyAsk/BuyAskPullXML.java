/*
 * Reads an XML reader into a list of option maps, each holding the value attribute and the element
 * text as title. The options are collected under the section whose start tag equals the given
 * name. Unlike BuyAskCore.parse, it does not stop at the section's end. The list is replaced
 * whenever another start tag with that name appears, so only options after the last such tag are
 * returned, and null comes back if none appears.
 */
package com.huawei.hwebgappstore.model.core.buyAsk;

import android.util.Xml;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析购买意向
 * 
 */
public class BuyAskPullXML {

    public static List<Map<String, String>> parse(InputStreamReader is, String tag) throws Exception {
        List<Map<String, String>> list = null;
        Map<String, String> map = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is);
        int type = parser.getEventType();
        String name = "";
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals(tag)) {
                        list = new ArrayList<Map<String, String>>(15);
                    } else if ("option".equals(name)) {
                        map = paseOption(parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The map is added at the option's end tag. paseOption has already consumed
                    // the text, so the loop's next call lands here.
                    if ("option".equals(parser.getName())) {
                        if (list != null) {
                            list.add(map);
                        }
                        map = null;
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

    private static Map<String, String> paseOption(XmlPullParser parser) throws Exception {
        Map<String, String> map = new HashMap<String, String>(15);
        String name = "";
        int acount = parser.getAttributeCount();
        for (int i = 0; i < acount; i++) {
            name = parser.getAttributeName(i);
            if ("value".equals(name)) {
                map.put("value", parser.getAttributeValue(i));
            }
        }
        parser.next();
        map.put("title", parser.getText());
        return map;
    }
}
