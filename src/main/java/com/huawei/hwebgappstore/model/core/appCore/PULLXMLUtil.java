/*
 * Streams an XML reader through a pull parser and turns every element whose name equals the
 * requested tag into one entity built from that element's attributes. parse picks the builder from
 * the tag: MENU_TAG uses paseMenu, COMMON_MODLE_TAG uses paseModle and SPLASH_TAG uses paseSplash.
 * The builder runs at the start tag and the entity is stored at the matching end tag, so elements
 * keep document order. The builders convert attribute values that need an int, long or boolean,
 * and a malformed number throws out of parse to the caller.
 */
package com.huawei.hwebgappstore.model.core.appCore;

import android.util.Xml;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.SplashSettingEntity;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * PULL解析XML
 * 
 */
public class PULLXMLUtil {

	public static List<Object> parse(InputStreamReader is, String tagStr)
			throws Exception {
		List<Object> list = null;
		Object object = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is);
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				// The first event after setInput is START_DOCUMENT, so the list exists before any
				// matching element is reached.
				list = new ArrayList<Object>(15);
				break;
			case XmlPullParser.START_TAG:
				// Only elements named exactly tagStr are built; their children and all other
				// elements are passed over.
				if (parser.getName().equals(tagStr)) {
					if (tagStr.equals(AppSettingCore.MENU_TAG)) {
						object = paseMenu(parser);
					} else if (tagStr.equals(AppSettingCore.COMMON_MODLE_TAG)) {
						object = paseModle(parser);
					} else if (tagStr.equals(AppSettingCore.SPLASH_TAG)) {
						object = paseSplash(parser);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// A self-closing element such as <Mainmenu Id="1" name="Home"/> still produces a
				// START_TAG followed by an END_TAG, so it is added as one entry.
				if (parser.getName().equals(tagStr)) {
					if (list != null) {
						list.add(object);
					}
					// Reset here so that an entity is never carried over to the next matching
					// element.
					object = null;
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
	 * Reads only the attributes of the current start tag and does not move the parser. Unknown
	 * attribute names are ignored, and fields left unset keep the entity's defaults.
	 */
	public static SplashSettingEntity paseSplash(XmlPullParser parser)
			throws Exception {
		SplashSettingEntity splashEntity = new SplashSettingEntity();
		String name = "";
		int acount = parser.getAttributeCount();
		for (int i = 0; i < acount; i++) {
			name = parser.getAttributeName(i);
			if ("class".equals(name)) {
				splashEntity.setClassName(parser.getAttributeValue(i));
			}
			if ("imageSrc".equals(name)) {
				splashEntity.setImgSrc(parser.getAttributeValue(i));
			}
			if ("imageUrl".equals(name)) {
				splashEntity.setImgUrl(parser.getAttributeValue(i));
			}
			if ("showTime".equals(name)) {
				// A non-numeric showTime throws NumberFormatException, which ends the whole parse.
				splashEntity.setTime(Long.parseLong(parser.getAttributeValue(i)));
			}
		}
		return splashEntity;
	}
	
	/**
	 * 
	 * @param parser
	 * @return 底部菜单
	 * @throws Exception
	 */
	public static CommonUseModle paseMenu(XmlPullParser parser)
			throws Exception {
		CommonUseModle commonUseModle = new CommonUseModle();
		String name = "";
		int acount = parser.getAttributeCount();
		for (int i = 0; i < acount; i++) {
			name = parser.getAttributeName(i);
			if ("Id".equals(name)) {
				// Id must be a decimal integer, for example "3" becomes 3; any other value aborts
				// parsing.
				commonUseModle.setId(Integer.parseInt(parser.getAttributeValue(i)));
			}
			if ("name".equals(name)) {
				commonUseModle.setTitle(parser.getAttributeValue(i));
			}
			if ("imageName".equals(name)) {
				commonUseModle.setImageStr(parser.getAttributeValue(i));
			}
			if ("imageClickName".equals(name)) {
				commonUseModle.setImageClickStr(parser.getAttributeValue(i));
			}
			if ("fragment".equals(name)) {
				commonUseModle.setFragmentName(parser.getAttributeValue(i));
			}
		}
		return commonUseModle;
	}

	/**
	 * 
	 * @param parser
	 * @return 功能模块
	 * @throws Exception
	 */
	public static CommonUseModle paseModle(XmlPullParser parser)
			throws Exception {
		CommonUseModle appData = new CommonUseModle();
		String name = "";
		int acount = parser.getAttributeCount();
		for (int i = 0; i < acount; i++) {
			name = parser.getAttributeName(i);
			if ("Id".equals(name)) {
				appData.setId(Integer.parseInt(parser.getAttributeValue(i)));
			}
			if ("name".equals(name)) {
				appData.setTitle(parser.getAttributeValue(i));
			}
			if ("imageSrc".equals(name)) {
				appData.setImageStr(parser.getAttributeValue(i));
			}
			if ("fragment".equals(name)) {
				appData.setFragmentName(parser.getAttributeValue(i));
			}
			if ("jumpFragment".equals(name)) {
				appData.setJumpFragmentName(parser.getAttributeValue(i));
			}
			if ("typeIdCh".equals(name)) {
				appData.setTypeIdCh(Integer.parseInt(parser.getAttributeValue(i)));
			}
			if ("typeIdEn".equals(name)) {
				appData.setTypeIdEn(Integer.parseInt(parser.getAttributeValue(i)));
			}
			if ("timeUrl".equals(name)) {
				appData.setTimeUrl(parser.getAttributeValue(i));
			}
			if ("typeUrl".equals(name)) {
				appData.setTypeUrl(parser.getAttributeValue(i));
			}
			if ("infoUrl".equals(name)) {
				appData.setInfoUrl(parser.getAttributeValue(i));
			}
			if ("tagUrl".equals(name)) {
				appData.setTagUrl(parser.getAttributeValue(i));
			}
			if ("screenLevel".equals(name)) {
				appData.setScreenLevel(Integer.parseInt(parser.getAttributeValue(i)));
			}
			if ("isShowFilter".equals(name)) {
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// value, such as "1" or "yes", gives false.
				appData.setShowFilter(Boolean.parseBoolean(parser.getAttributeValue(i)));
			}
		}
		return appData;
	}
}
