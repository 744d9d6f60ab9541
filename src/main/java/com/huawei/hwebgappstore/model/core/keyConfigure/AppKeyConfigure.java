/*
 * Loads application keys once from the KeyConfigure.xml asset and sorts them into two groups by
 * key type. The singleton's constructor clears the shared map, then parses the asset so that each
 * XML start tag becomes an AppKeyData entry keyed by its tag name. It then splits those entries
 * into one map for type 0 and one for type 1. The maps are static and the getters return them
 * directly, so every caller sees the same objects. initManifestMetaData writes the type 1 group
 * into the package's meta-data Bundle, choosing the real or test key for each entry.
 */
package com.huawei.hwebgappstore.model.core.keyConfigure;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.hwebgappstore.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AppKeyConfigure {
    private static AppKeyConfigure keyConfigure;

    /**
     * Every parsed tag, keyed by tag name; a repeated tag name replaces the earlier entry.
     */
    private static Map<String, AppKeyData> datas = new HashMap<String, AppKeyData>(15);
    private static Map<String, AppKeyData> metaDatas = new HashMap<String, AppKeyData>(15);
    private static Map<String, AppKeyData> sctappDatas = new HashMap<String, AppKeyData>(15);

    private Context mContext;
    /**
     * Values of AppKeyData.keyType; an entry with any other value goes into neither group.
     */
    private static final int sctappType = 0;
    private static final int metaType = 1;

    private AppKeyConfigure(Context context) {
        mContext = context;
        datas.clear();
        // Parsing must finish before initKeyDatas, which reads the filled map.
        pareAssetsXml();
        initKeyDatas(datas);
    }

    /**
     * 方法说明 获取实例
     *
     * @param context 全局context
     * @return AppKeyConfigure
     */
    public static AppKeyConfigure getInstance(Context context) {
        // The instance is created on the first call only; later calls ignore their context and
        // return the same instance.
        if (keyConfigure == null) {
            keyConfigure = new AppKeyConfigure(context);
        }
        return keyConfigure;
    }

    /**
     * 解析xml文件
     */
    private void pareAssetsXml() {
        InputStream inputStream = null;
        try {
            // 获取assets资源管理器
            inputStream = mContext.getResources().getAssets().open("KeyConfigure.xml");
        } catch (IOException e) {
            // If the asset cannot be opened, a log entry is written and all maps stay empty.
            Log.v("appKeyConfigure " + e.getMessage());
        }

        // 通过管理器打开文件并读取
        if (inputStream != null) {
            Log.v("cmc null != inputStream");
            concreteParse(inputStream);
        } else {
            Log.v("cmc null == inputStream");
        }
    }

    /**
     * 具体的解析方法
     */
    private void concreteParse(InputStream inStream) {
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        String tageName = parser.getName();
                        Log.v("cmc tagDocName  : " + tageName);
                        break;
                    case XmlPullParser.START_TAG:
                        // Every start tag is handled, including the root element, so the root also
                        // becomes an entry when it has a name.
                        dealWithXmlParserStartTagEvent(parser);
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A malformed document stops the loop, and entries stored before the error are kept.
            Log.e(e.toString());
        } catch (IOException e) {
            Log.e(e.toString());
        }
    }

    /**
     * 处理xml解析器的开始标签
     */
    private void dealWithXmlParserStartTagEvent(XmlPullParser parser) {
        String tagName = parser.getName();
        // key values are kept out of the log
        Log.v("cmc tagName  : " + tagName);
        // Attributes a tag omits stay at their defaults; keyType defaults to 0, so a tag without
        // it lands in the type 0 group.
        AppKeyData data = new AppKeyData();
        int coutn = parser.getAttributeCount();
        for (int i = 0; i < coutn; i++) {
            String keyName = parser.getAttributeName(i);
            Log.v("cmc keyName  : " + keyName);
            if ("isSelf".equals(keyName)) {
                // Boolean.parseBoolean returns true only for "true", ignoring case, so any other
                // text means false.
                data.setSelf(Boolean.parseBoolean(parser.getAttributeValue(i)));
            } else if ("isPublic".equals(keyName)) {
                data.setPublic(Boolean.parseBoolean(parser.getAttributeValue(i)));
            } else if ("keyReal".equals(keyName)) {
                data.setKeyReal(parser.getAttributeValue(i));
            } else if ("keyTest".equals(keyName)) {
                data.setKeyTest(parser.getAttributeValue(i));
            } else if ("keyType".equals(keyName)) {
                // A non-numeric keyType throws NumberFormatException, which neither catch in
                // concreteParse handles.
                data.setKeyType(Integer.parseInt(parser.getAttributeValue(i)));
            }
        }

        if (tagName != null && !"".equals(tagName)) {
            datas.put(tagName, data);
        }

    }

    /**
     * 将keyDatas分为metaDatas和sctappDatas
     */
    private void initKeyDatas(Map<String, AppKeyData> keyDatas) {
        sctappDatas.clear();
        metaDatas.clear();
        Set<Entry<String, AppKeyData>> sets = keyDatas.entrySet();
        for (Entry<String, AppKeyData> entry : sets) {
            if (entry.getValue() != null) {
                // For self-applied keys the two key fields are made equal: a published one copies
                // its real key into the test key, and an unpublished one copies its test key into
                // the real key. The same instances sit in datas, so those entries change as well.
                if (entry.getValue().isSelf()) {
                    if (entry.getValue().isPublic()) {
                        entry.getValue().setKeyTest(entry.getValue().getKeyReal());
                    } else {
                        entry.getValue().setKeyReal(entry.getValue().getKeyTest());
                    }
                }

                // The type 0 and type 1 groups hold the very same AppKeyData objects as datas.
                if (entry.getValue().getKeyType() == sctappType) {
                    sctappDatas.put(entry.getKey(), entry.getValue());
                } else if (metaType == entry.getValue().getKeyType()) {
                    metaDatas.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * @return represents AppKeyData map
     */
    public Map<String, AppKeyData> getSctAppDatas() {
        return sctappDatas;
    }

    /**
     * @return represents AppKeyData map
     */
    public Map<String, AppKeyData> getMetaDatas() {
        return metaDatas;
    }

    /**
     * 将需要放置到manifest meta-data属性中去的字段写入到ApplicationInfo中的metaData里
     *
     * @param metaDatas key=>value map collection
     */
    private void initManifestMetaData(Map<String, AppKeyData> metaDatas) {
        try {
            // Any failure, such as the package not being found, is only logged.
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Set<Entry<String, AppKeyData>> sets = metaDatas.entrySet();
            for (Entry<String, AppKeyData> entry : sets) {
                if (entry.getValue() != null) {
                    // Non-self keys and unpublished self keys use the test key, while published
                    // self keys use the real key; after initKeyDatas the two fields of a self key
                    // already match.
                    if (!entry.getValue().isSelf()) {
                        info.metaData.putString(entry.getKey(), entry.getValue().getKeyTest());
                    } else if (entry.getValue().isPublic()) {
                        info.metaData.putString(entry.getKey(), entry.getValue().getKeyReal());
                    } else {
                        info.metaData.putString(entry.getKey(), entry.getValue().getKeyTest());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e.toString());
        }
    }

}
