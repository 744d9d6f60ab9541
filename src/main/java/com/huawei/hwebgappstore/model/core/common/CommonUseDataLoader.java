/*
 * Builds the home-screen module lists from XML files in the app assets and returns each one as
 * CommonUseModle objects. Each public loader opens one asset file as UTF-8, passes it to
 * parseModleList with homeModleList as the root tag, and closes the reader in finally; any
 * exception is logged, and the caller gets the empty list created up front. parseModleList walks
 * the pull-parser events, parseModle turns each non-root start tag into a module, and
 * applyAttribute fills the remaining fields from its attributes. The two home loaders then filter
 * by language type, while the customized and user loaders instead pick a file by language and user
 * type.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;
import android.util.Xml;

import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 首页功能模块列表加载类
 */
public class CommonUseDataLoader {

    private Context context;

    public CommonUseDataLoader(Context context) {
        this.context = context;
    }

    /**
     * With languageType 1, only modules whose own language type is 0 are kept; 0 or any other
     * value returns the parsed list unchanged. For example, parsed modules with language types 0,
     * 1 and 0 give two modules for languageType 1 and all three for languageType 0.
     */
    public List<CommonUseModle> loadHomeModleList(int languageType) {
        InputStreamReader inputStreamReader = null;
        List<CommonUseModle> commonUseModles = new ArrayList<>(15);
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open("home_modle_list.xml"), "utf-8");
            // parseModleList returns null when the file has no homeModleList tag, and that null
            // replaces the empty default list.
            commonUseModles = parseModleList(inputStreamReader, "homeModleList");
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        } finally {
            IOUtils.close(inputStreamReader);
        }

        List<CommonUseModle> newModles;
        //类型为1时只保留语言类型为0的模块
        switch (languageType) {
            case 1:
                newModles = new ArrayList<>(15);
                for (int i = 0, modleSize = commonUseModles.size(); i < modleSize; i++) {
                    CommonUseModle modle = commonUseModles.get(i);
                    LogUtil2.logInfo("LOG");
                    if (modle.getLanguageType() == 0) {
                        newModles.add(modle);
                    }
                }
                break;
            case 0:
                newModles = commonUseModles;
                break;
            default:
                newModles = commonUseModles;
                break;
        }

        return newModles;
    }

    /**
     * Same steps and language filter as loadHomeModleList, but it reads the voice module file.
     */
    public List<CommonUseModle> loadHomeVoiceModleList(int languageType) {
        InputStreamReader inputStreamReader = null;
        List<CommonUseModle> commonUseModles = new ArrayList<>(15);
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open("home_voice_modle_list.xml"), "utf-8");
            commonUseModles = parseModleList(inputStreamReader, "homeModleList");
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        } finally {
            IOUtils.close(inputStreamReader);
        }


        List<CommonUseModle> newModles;
        //类型为1时只保留语言类型为0的模块
        switch (languageType) {
            case 1:
                newModles = new ArrayList<>(15);
                for (int i = 0, modleSize = commonUseModles.size(); i < modleSize; i++) {
                    CommonUseModle modle = commonUseModles.get(i);
                    if (modle.getLanguageType() == 0) {
                        newModles.add(modle);
                    }
                }
                break;
            case 0:
                newModles = commonUseModles;
                break;
            default:
                newModles = commonUseModles;
                break;
        }

        return newModles;
    }

    /**
     * Reads the Chinese file for languageType 0 and the English file for any other value; no
     * language filter runs after parsing.
     */
    public List<CommonUseModle> loadCustomizedModleList(int languageType) {
        InputStreamReader inputStreamReader = null;
        List<CommonUseModle> commonUseModles = new ArrayList<>(15);

        try {
            if (languageType == 0) {
                inputStreamReader = new InputStreamReader(context.getResources().getAssets().open("home_modle_customized_list_cn.xml"), "utf-8");
            } else {
                inputStreamReader = new InputStreamReader(context.getResources().getAssets().open("home_modle_customized_list_en.xml"), "utf-8");
            }

            commonUseModles = parseModleList(inputStreamReader, "homeModleList");
        } catch (Exception e) {
            LogUtil2.logError(e.toString() + "  l o g");
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage() + "  l o g");
                }
            }
        }

        return commonUseModles;
    }

    /**
     * Chooses the file in two steps: the string code selects a user group, then languageType 0
     * picks the _cn variant and any other value the _en variant.
     */
    public List<CommonUseModle> loadUserModleList(int languageType, String userType) {
        InputStreamReader inputStreamReader = null;

        List<CommonUseModle> commonUseModles = new ArrayList<>(15);

        try {
            // Codes 1, 2 and 3 become groups 0, 1 and 2. Any other code keeps -1 and, like group
            // 2, falls to the default branch below. A null userType makes the string switch throw
            // NullPointerException, which the catch turns into an empty result.
            int selectedType = -1;
            switch (userType) {
                case "1":
                    selectedType = 0;
                    break;
                case "2":
                    selectedType = 1;
                    break;
                case "3":
                    selectedType = 2;
                    break;
                default:
                    break;
            }

            String userModleListFile = "";
            switch (selectedType) {
                case 0:
                    if (languageType == 0) {
                        userModleListFile = "home_general_user_modle_list_cn.xml";
                    } else {
                        userModleListFile = "home_general_user_modle_list_en.xml";
                    }
                    break;
                case 1:
                    if (languageType == 0) {
                        userModleListFile = "home_huawei_user_modle_list_cn.xml";
                    } else {
                        userModleListFile = "home_huawei_user_modle_list_en.xml";
                    }
                    break;
                // Reached for group 2 and for unknown codes; for example, userType 9 with
                // languageType 1 loads home_cooperate_user_modle_list_en.xml.
                default://COOPERATOR
                    if (languageType == 0) {
                        userModleListFile = "home_cooperate_user_modle_list_cn.xml";
                    } else {
                        userModleListFile = "home_cooperate_user_modle_list_en.xml";
                    }
                    break;
            }
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(userModleListFile), "utf-8");
            commonUseModles = parseModleList(inputStreamReader, "homeModleList");
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }

        return commonUseModles;
    }

    /**
     * 解析首页列表xml，返回列表
     *
     * @param inputStreamReader xml文件流
     * @param headNode          列表头信息所在节点
     * @return 解析出来的模块列表，未找到列表头节点时为null
     * @throws Exception 解析失败时抛出
     */
    private List<CommonUseModle> parseModleList(InputStreamReader inputStreamReader, String headNode) throws Exception {
        // Stays null until the root tag is met, so item tags that come before it are parsed but
        // dropped.
        List<CommonUseModle> modleList = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStreamReader);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Every start tag other than the root is read as one module, whatever its
                    // name.
                    if (parser.getName().equals(headNode)) {//根节点
                        modleList = new ArrayList<>(15);
                    } else {//子元素
                        CommonUseModle modle = parseModle(parser);
                        if (modleList != null) {
                            modleList.add(modle);
                        }
                    }
                    break;
            }
            // parseModle has already called next, so the event right after each item's start tag
            // is never examined by this switch.
            eventType = parser.next();
        }

        return modleList;
    }

    /**
     * 解析首页列表条目内容，返回条目对象
     */
    private CommonUseModle parseModle(XmlPullParser parser) throws Exception {
        CommonUseModle newsModle = new CommonUseModle();
        // Each attribute is checked by name: id and titleId are handled here and the rest in
        // applyAttribute. Integer.parseInt throws on a non-numeric id, which abandons the whole
        // file through the loader's catch.
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String name = parser.getAttributeName(i);
            if ("id".equals(name)) {
                newsModle.setId(Integer.parseInt(parser.getAttributeValue(i)));
            }
            if ("titleId".equals(name)) {
                String titleId = parser.getAttributeValue(i);
                newsModle.setTitleId(titleId);
                // titleId names a string resource. The title is set only when a matching resource
                // exists, because getIdentifier yields 0 otherwise.
                int resourceId = getResourceId(titleId, "string");
                if (resourceId > 0) {
                    newsModle.setTitle(context.getResources().getString(resourceId));
                }
            }

            applyAttribute(parser, newsModle, name, i);
        }
        // Moves the parser off the item's start tag before returning.
        parser.next();

        return newsModle;
    }

    /**
     * Sets one field from one attribute. A flag is true only for the exact text true, and any
     * other value sets it false. Numeric attributes go through Integer.parseInt, so a non-numeric
     * value throws up to the loader's catch.
     */
    private void applyAttribute(XmlPullParser parser, CommonUseModle newsModle, String name, int attributeIndex) {
        if ("isAddToCommon".equals(name)) {
            if ("true".equals(parser.getAttributeValue(attributeIndex))) {
                newsModle.setAdd(true);
            } else {
                newsModle.setAdd(false);
            }
        }
        if ("commonBigDrawableId".equals(name)) {
            newsModle.setCommonBigDrawableIdStr(parser.getAttributeValue(attributeIndex));
        }
        if ("commonSmallDrawableId".equals(name)) {
            newsModle.setCommonSmallDrawableIdStr(parser.getAttributeValue(attributeIndex));
        }
        if ("moreDrawableId".equals(name)) {
            newsModle.setCommonChooseDrawableIdStr(parser.getAttributeValue(attributeIndex));
        }
        if ("sizeType".equals(name)) {
            newsModle.setSizeType(Integer.parseInt(parser.getAttributeValue(attributeIndex)));
        }
        if ("modleType".equals(name)) {
            newsModle.setModleType(Integer.parseInt(parser.getAttributeValue(attributeIndex)));
        }

        if ("languageType".equals(name)) {
            newsModle.setLanguageType(Integer.parseInt(parser.getAttributeValue(attributeIndex)));
        }

        if ("isNewAdd".equals(name)) {
            if ("true".equals(parser.getAttributeValue(attributeIndex))) {
                newsModle.setIsNewAddModle(true);
            } else {
                newsModle.setIsNewAddModle(false);
            }
        }
    }

    /**
     * 根据资源名称及资源名称类型获取指定id
     *
     * @return id
     */
    public int getResourceId(String name, String defType) {
        // A null name returns 0, the same value getIdentifier gives for an unknown resource, so
        // callers treat only ids above 0 as found.
        if (name != null) {
            return context.getResources().getIdentifier(name, defType, "com.huawei.hwebgappstore");
        }
        return 0;
    }
}
