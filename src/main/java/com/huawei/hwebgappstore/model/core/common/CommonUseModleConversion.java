/*
 * Maps between CommonUseModle objects and generic CommonData table rows in two column layouts.
 * Regular modules keep a string-resource name in VALUE_STR1 and drawable id strings in VALUE_STR2
 * to STR4; app modules (type 5) keep package name, CN and EN titles, image and download URLs. Both
 * directions store "added" as VALUE_NUM2 = 0 and treat any other value as not added, the writers
 * put language in VALUE_NUM5 and the current account in VALUE_STR6, and the two-argument writers
 * default the row type to 11.
 */
package com.huawei.hwebgappstore.model.core.common;

import com.huawei.hwebgappstore.view.util.ViewUtil;
import android.content.Context;

import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;

public class CommonUseModleConversion {
	private Context iContext;
	/**
	 * Same value as CommonUseModleDB.BUAPPS_TYPE; readers compare against either.
	 */
	public static final int BUAPPS_TYPE = 5;

	public CommonUseModleConversion(Context mContext) {
		this.iContext = mContext;
	}
	/**
	 * 本地数据库对象转化为CommonUseModle数据
	 * 
	 * @param data
	 * @return
	 */
	public CommonUseModle returnModle(CommonData data) {
		CommonUseModle modle = new CommonUseModle();
		modle.setTitleId(data.getValueSTR1());
		// getId returns 0 for a null name or one with no string resource, which leaves the title
		// unset.
		int id = getId(data.getValueSTR1(), "string");
		if (id > 0) {
			modle.setTitle(iContext.getResources().getString(id));
		}
		modle.setCommonBigDrawableIdStr(data.getValueSTR2());
		modle.setCommonSmallDrawableIdStr(data.getValueSTR3());
		modle.setCommonChooseDrawableIdStr(data.getValueSTR4());
		modle.setTitleId(data.getValueSTR1());
		int titleId = getId(modle.getTitleId(), "string");
		if (titleId > 0) {
			modle.setTitle(iContext.getResources().getString(id));
		}
		modle.setId(data.getValueNum1());
		// VALUE_NUM2 of 0 means added; 1 or any other value gives isAdd false.
		int isAdd = data.getValueNum2();
		if (isAdd == 0) {
			modle.setAdd(true);
		} else {
			modle.setAdd(false);
		}
		modle.setSizeType(data.getValueNum3());
		modle.setModleType(data.getValueNum4());
		return modle;
	}

	/**
	 * 将数据库类型根据标识转化为commonUseModle类型,多语言版
	 * 
	 * @param data
	 * @param language
	 * @return
	 */
	public CommonUseModle returnAppsToModleFromDb(CommonData data, int language) {
		CommonUseModle modle = new CommonUseModle();
		modle.setAppPakageName(data.getValueSTR1());
		modle.setTitleCN(data.getValueSTR2());
		modle.setTitleEN(data.getValueSTR3());
		modle.setImageUrl(data.getValueSTR4());
		modle.setDownloadUrl(data.getValueSTR5());
		modle.setId(data.getValueNum1());
		modle.setAdd(data.getValueNum2() == 0);
		// Language 0 shows the Chinese title; any other code shows the English one.
		if (language == 0) {
			modle.setTitle(modle.getTitleCN());
		} else {
			modle.setTitle(modle.getTitleEN());
		}
		// Size type is forced to 0 and module type to 5, whatever the row's VALUE_NUM3 and
		// VALUE_NUM4 held.
		modle.setSizeType(0);
		modle.setModleType(BUAPPS_TYPE);
		return modle;
	}

	/**
	 * 将常用业务应用转化为数据库对象
	 * 
	 * @param buapp
	 * @param language
	 * @return
	 */
	public CommonData returnBuappsData(CommonUseModle buapp, int language) {
		// Type 11 is the row type CommonUseModleDB reads and deletes, so rows written through this
		// overload belong to that list.
		return returnBuappsData(buapp, language, 11);
	}
	/**
	 * 将常用业务应用转化为数据库对象
	 *
	 * @param buapp
	 * @param language
	 * @param type
	 * @return
	 */
	public CommonData returnBuappsData(CommonUseModle buapp, int language, int type) {

		CommonData data = new CommonData();
		data.setType(type);
		data.setValueSTR1(buapp.getAppPakageName());
		data.setValueSTR2(buapp.getTitleCN());
		data.setValueSTR3(buapp.getTitleEN());
		data.setValueSTR4(buapp.getImageUrl());
		data.setValueSTR5(buapp.getDownloadUrl());
		data.setValueNum1(buapp.getId());
		if (buapp.isAdd()) {
			data.setValueNum2(0);
		} else {
			data.setValueNum2(1);
		}
		// VALUE_NUM3 is written as 0 and VALUE_NUM4 keeps the module's type, so the readers send
		// type 5 rows back through returnAppsToModleFromDb.
		data.setValueNum3(0);
		data.setValueNum4(buapp.getModleType());
		data.setValueNum5(language);
		// 保存当前用户，用于区分不同用户的数据
		data.setValueSTR6(ViewUtil.getW3Account(iContext.getApplicationContext()));
		return data;
	}

	/**
	 * CommonUseModle数据转化为本地数据库对象
	 * 
	 * @param modle
	 * @return
	 */
	public CommonData returnData(CommonUseModle modle, int language) {
		return returnData(modle, language, 11);
	}

	/**
	 * CommonUseModle数据转化为本地数据库对象
	 *
	 * @param modle
	 * @return
	 */
	public CommonData returnData(CommonUseModle modle, int language, int type) {
		CommonData data = new CommonData();
		data.setType(type);
		data.setValueSTR1(modle.getTitleId());
		data.setValueSTR2(modle.getCommonBigDrawableIdStr());
		data.setValueSTR3(modle.getCommonSmallDrawableIdStr());
		data.setValueSTR4(modle.getCommonChooseDrawableIdStr());
		// The resolved title text goes to VALUE_STR5, but returnModle rebuilds the title from the
		// resource name in VALUE_STR1.
		data.setValueSTR5(modle.getTitle());
		data.setValueNum1(modle.getId());
		if (modle.isAdd()) {
			data.setValueNum2(0);
		} else {
			data.setValueNum2(1);
		}
		data.setValueNum3(modle.getSizeType());
		data.setValueNum4(modle.getModleType());
		data.setValueNum5(language);
		// 保存当前用户，用于区分不同用户的数据
		data.setValueSTR6(ViewUtil.getW3Account(iContext.getApplicationContext()));
		return data;
	}

	/**
	 * 将常用业务模块转化为可安装应用（多语言版）
	 * 
	 * @param data
	 * @param language
	 * @return
	 */
	public CommonUseModle returnAppsToModleFromBua(CommonData data, int language) {
		// This layout differs from the one returnBuappsData writes: package in STR3, titles in
		// STR1 and STR2, main activity in STR4 and image URL in STR6.
		CommonUseModle modle = new CommonUseModle();
		modle.setAppPakageName(data.getValueSTR3());
		modle.setTitleCN(data.getValueSTR1());
		modle.setTitleEN(data.getValueSTR2());
		modle.setMainactivityName(data.getValueSTR4());
		modle.setDownloadUrl(data.getValueSTR5());
		modle.setImageUrl(data.getValueSTR6());
		modle.setId(data.getValueNum1());
		int isAdd = data.getValueNum2();
		if (isAdd == 0) {
			modle.setAdd(true);
		} else {
			modle.setAdd(false);
		}
		if (language == 0) {
			modle.setTitle(modle.getTitleCN());
		} else {
			modle.setTitle(modle.getTitleEN());
		}
		modle.setSizeType(0);
		modle.setModleType(BUAPPS_TYPE);
		return modle;
	}
	public int getId(String layoutId, String strType) {
		int id = 0;
		if (layoutId != null) {
			// Resolved against the fixed package name, so the name must match a resource of that
			// package; getIdentifier yields 0 when none exists.
			id = iContext.getResources().getIdentifier(layoutId, strType, "com.huawei.hwebgappstore");
		}
		return id;
	}

	/**
	 * Fixed table from a local module id to the id used over the network, e.g. 42 becomes 57 and
	 * 48 becomes 8; 1 and any id not listed are returned unchanged.
	 */
	public int convertLocal2NetModuleId(int id){
		int res = id;
		switch (id){
			case 1:
				res = 1;
				break;
			case 42:
				res = 57;
				break;
			case 44:
				res = 71;
				break;
			case 45:
				res = 72;
				break;
			case 46:
				res = 58;
				break;
			case 47:
				res = 59;
				break;
			case 48:
				res = 8;
				break;
			default:
				break;
		}
		return res;
	}
	
}
