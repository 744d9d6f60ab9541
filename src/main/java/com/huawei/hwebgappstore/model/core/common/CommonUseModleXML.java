/*
 * Loads lists of home-page module entries from XML files in the app's assets. The file is chosen
 * by the calling method, a language code, and sometimes a tab id or customer type. Each public
 * loader opens its asset as UTF-8 and hands the reader to parse, which walks the pull-parser
 * events and turns each element after the homeModleList root into an entity through paseOption.
 * paseOption copies known attributes onto the entity and resolves the titleId attribute to a
 * localized string through getId. An exception while opening or parsing is logged, and the loader
 * then returns its initial empty list.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;
import android.util.Xml;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CommonUseModleXML {
	public static final String START_TAG = "homeModleList";
	private Context iContext;

	public CommonUseModleXML(Context context) {
		this.iContext = context;
	}

	/**
	 * 
	 * @param language
	 *            0中文；1英文
	 */
	public List<CommonUseModle> getModleListFromXml(int language) {
		// This stays the returned value if opening or parsing throws, because the assignment from
		// parse never completes.
		List<CommonUseModle> result = new ArrayList<CommonUseModle>(15);
		InputStream is = null;
		InputStreamReader inputStreamReader = null;

		try {
			is = this.iContext.getResources().getAssets()
					.open("home_modle_list.xml");
			inputStreamReader = new InputStreamReader(is, "utf-8");
			// 开始解析xml文件
			result = parse(inputStreamReader, START_TAG);
		} catch (Exception e) {
			Log.e(e.toString());
		}
		// With language 1, the parsed list is narrowed to entries whose languageType attribute is
		// 0; any other language returns the full list. For example, entries with languageType 0,
		// 1, 0 leave two entries.
		if (language == 1) {
			List<CommonUseModle> newList = new ArrayList<CommonUseModle>(15);
			int size = result.size();
			for (int i = 0; i < size; i++) {
				CommonUseModle modle = result.get(i);
				if (modle.getLanguageType() == 0) {
					newList.add(modle);
				}
			}
			result = newList;
		}
		return result;
	}

	/**
	 * 
	 * @param language
	 *            0中文；1英文
	 */
	public List<CommonUseModle> getVoiceModleListFromXml(int language) {
		List<CommonUseModle> result = new ArrayList<CommonUseModle>(15);
		InputStream is = null;
		InputStreamReader inputStreamReader = null;

		try {
			is = this.iContext.getResources().getAssets()
					.open("home_voice_modle_list.xml");
			inputStreamReader = new InputStreamReader(is, "utf-8");
			// 开始解析xml文件
			result = parse(inputStreamReader, START_TAG);
		} catch (Exception e) {
			Log.e(e.toString());
		}
		// This is the same narrowing as in getModleListFromXml: language 1 keeps only entries with
		// languageType 0.
		if (language == 1) {
			List<CommonUseModle> newList = new ArrayList<CommonUseModle>(15);
			int size = result.size();
			for (int i = 0; i < size; i++) {
				CommonUseModle modle = result.get(i);
				if (modle.getLanguageType() == 0) {
					newList.add(modle);
				}
			}
			result = newList;
		}
		return result;
	}

	/**
	 * 
	 * @param language
	 *            0中文；1英文
	 */
	public List<CommonUseModle> getCustomizedModleListFromXml(int language) {
		List<CommonUseModle> result = new ArrayList<CommonUseModle>(15);
		InputStream is = null;
		InputStreamReader inputStreamReader = null;

		try {
			// Language 0 selects the _cn asset; every other value, not only 1, selects the _en
			// asset.
			if (language == 0) {
				is = this.iContext.getResources().getAssets()
						.open("home_modle_customized_list_cn.xml");
			} else {
				is = this.iContext.getResources().getAssets()
						.open("home_modle_customized_list_en.xml");
			}
			inputStreamReader = new InputStreamReader(is, "utf-8");
			// 开始解析xml文件
			result = parse(inputStreamReader, START_TAG);
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			// Closing the reader also closes the asset stream it wraps. The reader is null only
			// when opening the asset or building the reader failed.
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param language
	 *            0中文；1英文
	 */
	public List<CommonUseModle> getDefaultModleListFromXml(int language,String relatedTabId) {
		List<CommonUseModle> result = new ArrayList<CommonUseModle>(15);
		InputStream is = null;
		InputStreamReader inputStreamReader = null;

		try {
			// relatedTabId picks the asset family: "1" and "2" each have their own pair of files,
			// while "3" and any other string share the last pair. A null id makes the String
			// switch throw NullPointerException, which the catch below logs before the empty list
			// is returned.
			switch (relatedTabId) {
			case "1":
				if (language == 0) {
					is = this.iContext.getResources().getAssets()
							.open("home_general_user_modle_list_cn.xml");
				} else {
					is = this.iContext.getResources().getAssets()
							.open("home_general_user_modle_list_en.xml");
				}
				break;
			case "2":
				if (language == 0) {
					is = this.iContext.getResources().getAssets()
							.open("home_huawei_user_modle_list_cn.xml");
				} else {
					is = this.iContext.getResources().getAssets()
							.open("home_huawei_user_modle_list_en.xml");
				}
				break;
			case "3":
			default:
				if (language == 0) {
					is = this.iContext.getResources().getAssets()
							.open("home_cooperate_user_modle_list_cn.xml");
				} else {
					is = this.iContext.getResources().getAssets()
							.open("home_cooperate_user_modle_list_en.xml");
				}
				break;
			}

			inputStreamReader = new InputStreamReader(is, "utf-8");
			// 开始解析xml文件
			result = parse(inputStreamReader, START_TAG);
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param type
	 *            -客户类型
	 * @param language
	 *            -0中文；1英文
	 */
	public List<CommonUseModle> getCustomizedModleListFromXml(String type,
			int language) {
		List<CommonUseModle> result = new ArrayList<CommonUseModle>(15);
		InputStream is = null;
		InputStreamReader inputStreamReader = null;
		String fileName = "";
		try {
			fileName = getCustomizedXmlName(type, language);
			is = this.iContext.getResources().getAssets().open(fileName);
			inputStreamReader = new InputStreamReader(is, "utf-8");
			// 开始解析xml文件
			result = parse(inputStreamReader, START_TAG);
		} catch (Exception e) {
			Log.e(CommonUseModleXML.class.getSimpleName() + e.toString());
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					Log.e(CommonUseModleXML.class.getSimpleName()
							+ e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * Maps a customer type to an asset name. "ChannelUser" and "AccountManager" (exact,
	 * case-sensitive) get dedicated files, and any other type, including null, gets the general
	 * customized list. Language 0 picks _cn and any other value picks _en. For example,
	 * ("AccountManager", 1) yields home_modle_customized_account_manager_list_en.xml.
	 */
	private String getCustomizedXmlName(String type, int language) {
		String fileName = "";
		if (language == 0) {
			if ("ChannelUser".equals(type)) {
				fileName = "home_modle_customized_channel_user_list_cn.xml";
			} else if ("AccountManager".equals(type)) {
				fileName = "home_modle_customized_account_manager_list_cn.xml";
			} else {
				fileName = "home_modle_customized_list_cn.xml";
			}
		} else {
			if ("ChannelUser".equals(type)) {
				fileName = "home_modle_customized_channel_user_list_en.xml";
			} else if ("AccountManager".equals(type)) {
				fileName = "home_modle_customized_account_manager_list_en.xml";
			} else {
				fileName = "home_modle_customized_list_en.xml";
			}
		}
		return fileName;
	}

	// 解析
	private List<CommonUseModle> parse(InputStreamReader inputStream,
			String tagStr) throws Exception {
		// This remains null until the root element is seen, so elements before the root are parsed
		// but dropped, and a document without the root makes parse return null.
		List<CommonUseModle> result = null;
		XmlPullParser pullParser = Xml.newPullParser();
		// 设置XmlPullParser的参数
		pullParser.setInput(inputStream);
		// 获取初始的事件类型
		int eventType = pullParser.getEventType();
		String tagName = "";
		// 一直循环，直到文档结束
		while (eventType != XmlPullParser.END_DOCUMENT) {
			CommonUseModle modle = null;
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tagName = pullParser.getName();
				if (tagName.equals(tagStr)) {
					// 初始化列表
					result = new ArrayList<CommonUseModle>(15);
				} else {
					modle = paseOption(pullParser);
					if (result != null) {
						result.add(modle);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			// 继续下一个标记
			eventType = pullParser.next();
		}
		return result;
	}

	// 解析每个标签中的属性
	private CommonUseModle paseOption(XmlPullParser pullParser)
			throws Exception {
		CommonUseModle modle = new CommonUseModle();
		// Attributes are matched by exact name. Unknown attributes are ignored, and absent ones
		// leave the entity's defaults.
		int count = pullParser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attributerName = pullParser.getAttributeName(i);
			if ("id".equals(attributerName)) {
				// Integer.parseInt throws NumberFormatException on a non-numeric value, here and
				// for sizeType, modleType and languageType. It propagates through parse to the
				// calling loader, which logs it and returns its empty list.
				modle.setId(Integer.parseInt(pullParser.getAttributeValue(i)));
			}
			if ("titleId".equals(attributerName)) {
				String resStr = pullParser.getAttributeValue(i);
				modle.setTitleId(resStr);
				// The raw resource name is always kept. The title is set only when getId resolves
				// the name to a string resource, so an unresolved name leaves the title unset.
				int resId = getId(resStr, "string");
				if (resId > 0) {
					modle.setTitle(this.iContext.getResources()
							.getString(resId));
				}
			}
			if ("isAddToCommon".equals(attributerName)) {
				String isAdd = pullParser.getAttributeValue(i);
				// Only the exact lowercase "true" turns the flag on; any other value, such as
				// "TRUE", sets it false.
				if ("true".equals(isAdd)) {
					modle.setAdd(true);
				} else {
					modle.setAdd(false);
				}
			}
			if ("commonBigDrawableId".equals(attributerName)) {
				String commonBigDrawableId = pullParser.getAttributeValue(i);
				modle.setCommonBigDrawableIdStr(commonBigDrawableId);
			}
			if ("commonSmallDrawableId".equals(attributerName)) {
				String commonSmallDrawableId = pullParser.getAttributeValue(i);
				modle.setCommonSmallDrawableIdStr(commonSmallDrawableId);
			}
			if ("moreDrawableId".equals(attributerName)) {
				String commonChooseDrawableId = pullParser.getAttributeValue(i);
				modle.setCommonChooseDrawableIdStr(commonChooseDrawableId);
			}
			if ("sizeType".equals(attributerName)) {
				modle.setSizeType(Integer.parseInt(pullParser
						.getAttributeValue(i)));
			}
			if ("modleType".equals(attributerName)) {
				modle.setModleType(Integer.parseInt(pullParser
						.getAttributeValue(i)));
			}
			if ("languageType".equals(attributerName)) {
				modle.setLanguageType(Integer.parseInt(pullParser
						.getAttributeValue(i)));
			}
			if ("isNewAdd".equals(attributerName)) {
				String isAdd = pullParser.getAttributeValue(i);
				if ("true".equals(isAdd)) {
					modle.setIsNewAddModle(true);
				} else {
					modle.setIsNewAddModle(false);
				}
			}
		}
		// Advancing one event here means that, for a self-closing element, the loop's own next()
		// in parse moves past its END_TAG. Example: for <homeModleList><m id="3"/></homeModleList>
		// the loop sees the root, then m (one entry with id 3), then the root's end tag, then
		// END_DOCUMENT.
		pullParser.next();
		return modle;
	}

	/**
	 * 
	 * @param name
	 *            -资源名称
	 * @param defType
	 *            -资源类型
	 * @return 资源id，未找到时为0
	 */
	public int getId(String name, String defType) {
		// The result is 0 for a null name or when Resources.getIdentifier finds no resource of
		// that type in the fixed package, which is why callers test for a positive id.
		int id = 0;
		if (name != null) {
			id = this.iContext.getResources().getIdentifier(name, defType,
					"com.huawei.hwebgappstore");
		}
		return id;
	}
}
