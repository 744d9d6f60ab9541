/*
 * Loads app configuration from the raw resource named app_setting. getAppInfoFromXML opens it as
 * UTF-8 and hands it to PULLXMLUtil.parse with a tag name. Each typed getter then casts the
 * returned objects to the entity type the parser builds for that tag. Every getter re-reads and
 * re-parses the resource on each call. The typed getters never return null: after a read or parse
 * failure their result is an empty list.
 */
package com.huawei.hwebgappstore.model.core.appCore;

import android.content.Context;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.SplashSettingEntity;
import com.huawei.hwebgappstore.util.CR;
import com.huawei.hwebgappstore.util.Log;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础配置获取
 * 
 */
public class AppSettingCore {

	// 底部菜单
	public static final String MENU_TAG = "Mainmenu";

	public static final String MAIN_TAG = "";

	public static final String MODLE_TAG = "";

	// 常用功能列表
	public static final String COMMON_MODLE_TAG = "CommonModdle";

	// Splash配置
	public static final String SPLASH_TAG = "Splash";

	public static final String APP_TAG = "";

	public AppSettingCore(Context context) {
	}

	public static List<Object> getAppInfoFromXML(Context context, String tagStr) {
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(context.getResources()
					.openRawResource(CR.getRawId(context, "app_setting")),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(e.toString());
		}
		// Starts as an empty list, so callers get an empty result rather than null when parse
		// throws, including when the reader could not be created.
		List<Object> list = new ArrayList<Object>(15);
		try {
			list = PULLXMLUtil.parse(isr, tagStr);
		} catch (Exception e) {
			Log.e(e.toString());
		}
		return list;

	}

	/*******************
	 * Splash加载使用
	 */
	public static List<SplashSettingEntity> getSplashList(Context context) {
		// The elements are SplashSettingEntity because PULLXMLUtil builds that type for
		// SPLASH_TAG; passing a different tag here would make the cast below fail.
		List<Object> list = AppSettingCore.getAppInfoFromXML(context,
				SPLASH_TAG);
		List<SplashSettingEntity> splashEntityList = new ArrayList<SplashSettingEntity>(
				15);
		if (list != null) {
			for (Object menu : list) {
				splashEntityList.add((SplashSettingEntity) menu);
			}
		}
		return splashEntityList;
	}

	/*******************
	 * 底部菜单使用
	 */
	public static List<CommonUseModle> getMenuList(Context context) {
		// MENU_TAG elements come from paseMenu. getModleList below returns the same entity type,
		// but it uses COMMON_MODLE_TAG, which reads a different set of attributes.
		List<Object> list = AppSettingCore.getAppInfoFromXML(context,
				MENU_TAG);
		List<CommonUseModle> commonUseModles = new ArrayList<CommonUseModle>(15);
		if (list != null) {
			for (Object menu : list) {
				commonUseModles.add((CommonUseModle) menu);
			}
		}
		return commonUseModles;
	}

	/*******************
	 * 常用功能列表
	 */
	public static List<CommonUseModle> getModleList(Context context) {
		List<Object> list = AppSettingCore.getAppInfoFromXML(context,
				COMMON_MODLE_TAG);
		List<CommonUseModle> commonUseModles = new ArrayList<CommonUseModle>(15);
		if (list != null) {
			for (Object menu : list) {
				commonUseModles.add((CommonUseModle) menu);
			}
		}
		return commonUseModles;
	}

	/**
	 * Gives the same result as getSplashList; the literal matches SPLASH_TAG, so both must change
	 * together.
	 */
	public List<SplashSettingEntity> getSplash(Context context) {
		List<Object> list = AppSettingCore.getAppInfoFromXML(context,
				"Splash");
		List<SplashSettingEntity> splashEntityList = new ArrayList<SplashSettingEntity>(
				15);
		if (list != null) {
			for (Object splash : list) {
				splashEntityList.add((SplashSettingEntity) splash);
			}
		}
		return splashEntityList;
	}

}
