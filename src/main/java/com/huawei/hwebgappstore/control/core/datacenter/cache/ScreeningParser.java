/*
 * Turns the server's screening JSON into trees of ScreeningBean filter options. It also builds
 * share popups and offers a prefix-length helper. parseScreenings is the entry point: when the
 * status code is 200 it uses parsePlanScreenings if both planTypes and filterTypes are present,
 * otherwise parseFilterScreening alone, and then appends a language tree from parseLangScreening.
 * Each parent keeps its children three ways: an ordered list, an id list and an id-keyed map, each
 * led by a localized "all" entry with id "-1". Plan children are taken from the filter tree, so
 * parsePlanScreenings builds that tree before any parsePlanItem call.
 */
package com.huawei.hwebgappstore.control.core.datacenter.cache;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ScreeningBean;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.SerializableUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreeningParser {
	/**
	 * Only the first element of langTypes is read, and an empty array makes getJSONObject(0)
	 * throw, which parseScreenings catches. Language nodes carry parent id 1 while filter and plan
	 * nodes carry 0, and the root is marked checked.
	 */
	public static ScreeningBean parseLangScreening(Context context,
			JSONArray langTypes) throws Exception {
		String langType = langTypes.getJSONObject(0).optString("langType");
		String catalogueId = langTypes.getJSONObject(0).optString("catalogueId");
		ScreeningBean langScreening = new ScreeningBean();
		langScreening.setTypeName(langType);
		langScreening.setTypeId(catalogueId);
		langScreening.setParentID(1);
		langScreening.setChecked(true);
		if (langTypes.getJSONObject(0).has("langs")) {
			List<ScreeningBean> langScreenings = new ArrayList<>(15);
			Map<String, ScreeningBean> langScreeningMap = new HashMap<>(15);
			List<String> langScreeningsID = new ArrayList<>(15);
			// The "all" entry is added first so it sits at index 0 of the child list, ahead of
			// every parsed language.
			ScreeningBean langAllScreening = new ScreeningBean();
			langAllScreening.setTypeName(context
					.getString(R.string.filter_all));
			langAllScreening.setTypeId("-1");
			langAllScreening.setParentID(1);
			langScreenings.add(langAllScreening);
			langScreeningsID.add("-1");
			langScreeningMap.put("-1", langAllScreening);
			JSONArray langArray = langTypes.getJSONObject(0).getJSONArray(
					"langs");
			parseLangItems(langScreenings, langScreeningMap, langScreeningsID,
					langArray);
			langScreening.setChild(langScreenings);
			langScreening.setChildId(langScreeningsID);
			langScreening.setChildMpa(langScreeningMap);
		}
		return langScreening;
	}
	/**
	 * Appends one child per element of langArray to the list, id list and map in the same order. A
	 * missing typeID becomes the empty string through optString. A duplicate id appears twice in
	 * both lists, but the map keeps only the later bean.
	 */
	private static void parseLangItems(List<ScreeningBean> langScreenings,
			Map<String, ScreeningBean> langScreeningMap,
			List<String> langScreeningsID, JSONArray langArray)
			throws JSONException {
		int length = langArray.length();
		for (int i = 0; i < length; i++) {
			ScreeningBean langScreening = new ScreeningBean();
			JSONObject eachLang = langArray.getJSONObject(i);
			String typeName = eachLang.optString("typeName");
			String typeID = eachLang.optString("typeID");
			langScreening.setTypeName(typeName);
			langScreening.setTypeId(typeID);
			langScreening.setParentID(1);
			if (eachLang.has("hasFilterTypes")) {
				List<String> hasFilterTypes = new ArrayList<>(15);
				JSONArray filterTypesArray = eachLang
						.getJSONArray("hasFilterTypes");
				int filterTypesLength = filterTypesArray.length();
				for (int j = 0; j < filterTypesLength; j++) {
					hasFilterTypes.add(filterTypesArray.getString(j));
				}
				langScreening.setHasFilterTypes(hasFilterTypes);
			}
			langScreenings.add(langScreening);
			langScreeningsID.add(typeID);
			langScreeningMap.put(typeID, langScreening);
		}
	}

	/**
	 * Builds the filter tree first, then one plan node per element of the planTypes array nested
	 * inside the first element of the outer planTypes array. If that inner key is absent, the
	 * result is an empty list.
	 */
	public static List<ScreeningBean> parsePlanScreenings(Context context,
			JSONObject screeningObj) throws Exception {
		List<ScreeningBean> planScreenings = new ArrayList<>(15);
		ScreeningBean filterScreening = parseFilterScreening(context,
				screeningObj.getJSONArray("filterTypes"));
		JSONArray planTypes = screeningObj.getJSONArray("planTypes");
		if (planTypes.getJSONObject(0).has("planTypes")) {
			planTypes = planTypes.getJSONObject(0).getJSONArray("planTypes");
			int plansCount = planTypes.length();
			for (int i = 0; i < plansCount; i++) {
				parsePlanItem(context, planScreenings, filterScreening,
						planTypes, i);
			}
		}
		return planScreenings;
	}
	/**
	 * Builds the plan at index i and adds it to planScreenings only when it has a non-empty
	 * hasFilterTypes array. A plan without filters is dropped entirely rather than appearing with
	 * no children.
	 */
	private static void parsePlanItem(Context context,
			List<ScreeningBean> planScreenings, ScreeningBean filterScreening,
			JSONArray planTypes, int i) throws JSONException, IOException,
			ClassNotFoundException {
		ScreeningBean planScreening = new ScreeningBean();
		JSONObject planType = planTypes.getJSONObject(i);
		String planTypeName = planType.optString("planType");
		String planTypeID = planType.optString("planTypeID");
		planScreening.setTypeName(planTypeName);
		planScreening.setTypeId(planTypeID);
		planScreening.setParentID(0);
		planScreening.setChecked(true);
		if (planType.has("hasFilterTypes")) {
			List<ScreeningBean> planFilterScreenings = new ArrayList<>(15);
			Map<String, ScreeningBean> planFilterScreeningMap = new HashMap<>(
					15);
			List<String> planFilterScreeningsID = new ArrayList<>(15);
			JSONArray itemArray = planType.getJSONArray("hasFilterTypes");
			int length = itemArray.length();
			if (length > 0) {
				ScreeningBean planFilterAllScreening = new ScreeningBean();
				planFilterAllScreening.setTypeName(context
						.getString(R.string.filter_all));
				planFilterAllScreening.setTypeId("-1");
				planFilterAllScreening
						.setParentID(0);
				planFilterScreenings.add(planFilterAllScreening);
				planFilterScreeningsID.add("-1");
				planFilterScreeningMap.put("-1", planFilterAllScreening);
				for (int j = 0; j < length; j++) {
					// Each listed filter id is looked up in the filter tree's id map and passed
					// through SerializableUtils.deepCopy. That result, not the map entry itself,
					// is added to this plan's list, id list and map under the same id.
					ScreeningBean screeningChild = (ScreeningBean) SerializableUtils
							.deepCopy((Serializable) filterScreening
									.getChildMpa().get(itemArray.getString(j)));
					planFilterScreenings.add(screeningChild);
					planFilterScreeningsID.add(itemArray.getString(j));
					planFilterScreeningMap.put(itemArray.getString(j),
							screeningChild);
				}
				planScreening.setChild(planFilterScreenings);
				planScreening.setChildId(planFilterScreeningsID);
				planScreening.setChildMpa(planFilterScreeningMap);
				planScreenings.add(planScreening);
			}
		}
	}

	/**
	 * Same shape as parseLangScreening, but it reads typeInfos from the first element of
	 * filterTypes. Child order follows the JSON array after the leading "all" entry, and a
	 * duplicate typeID keeps only the later bean in the map.
	 */
	public static ScreeningBean parseFilterScreening(Context context,
			JSONArray filterTypes) throws Exception {
		String filterType = filterTypes.getJSONObject(0).optString("filterType");
		String catalogueId = filterTypes.getJSONObject(0).optString("catalogueId");
		ScreeningBean filterScreening = new ScreeningBean();
		filterScreening.setTypeName(filterType);
		filterScreening.setTypeId(catalogueId);
		filterScreening.setParentID(0);
		filterScreening.setChecked(true);
		if (filterTypes.getJSONObject(0).has("typeInfos")) {
			List<ScreeningBean> screenings = new ArrayList<>(15);
			Map<String, ScreeningBean> screeningMap = new HashMap<>(15);
			List<String> screeningsID = new ArrayList<>(15);
			ScreeningBean screeningAll = new ScreeningBean();
			screeningAll.setTypeName(context.getString(R.string.filter_all));
			screeningAll.setTypeId("-1");
			screeningAll.setParentID(0);
			screenings.add(screeningAll);
			screeningsID.add("-1");
			screeningMap.put("-1", screeningAll);
			JSONArray filterArray = filterTypes.getJSONObject(0).getJSONArray(
					"typeInfos");
			int length = filterArray.length();
			for (int i = 0; i < length; i++) {
				ScreeningBean filterScreeningChild = new ScreeningBean();
				JSONObject eachFilter = filterArray.getJSONObject(i);
				String typeName = eachFilter.optString("typeName");
				String typeID = eachFilter.optString("typeID");
				filterScreeningChild.setTypeName(typeName);
				filterScreeningChild.setTypeId(typeID);
				filterScreeningChild
						.setParentID(0);
				screenings.add(filterScreeningChild);
				screeningsID.add(typeID);
				screeningMap.put(typeID, filterScreeningChild);
			}
			filterScreening.setChild(screenings);
			filterScreening.setChildId(screeningsID);
			filterScreening.setChildMpa(screeningMap);
		}
		return filterScreening;
	}

	/**
	 * Counts prefixes of length 0, 1, 2 and so on while they are shorter than length, so the
	 * result is the smaller of the string length and length, or 0 when length is zero or negative.
	 * Example: "abcdef" with 4 counts prefixes of length 0 to 3 and returns 4; with 10 it returns
	 * 6.
	 */
	public static int findCharIndex(String planIntroduce, int length) {
		int result = 0;
		int introduceLength = planIntroduce.length();
		for (int i = 0; i < introduceLength; i++) {
			String substring = planIntroduce.substring(0, i);
			substring = substring + "";
			int prefixLength = substring.length();
			if (prefixLength < length) {
				result++;
			} else {
				break;
			}
		}
		return result;
	}
	/**
	 * Wraps the catalog item's name and id plus the given path into a DataInfo, builds the share
	 * popup from it and tags it with the same path. setup runs before the dismiss listener is
	 * attached.
	 */
	public static SharePopup createPopup(Context context, String path,
			CatalogItemDataCenter bean, BasePopupWindow.PopupDismissListener listener) {
		DataInfo info = new DataInfo();
		info.setDocTitle(bean.getTypeName());
		info.setDocPath(path);
		info.setDocType(bean.getTypeId());
		SharePopup sharePopup = new SharePopup(context, info);
		sharePopup.setSourceTag(path);
		sharePopup.setup();
		sharePopup.setDissmissListener(listener);
		return sharePopup;
	}

	/**
	 * Never throws: any failure is logged and whatever was already added is returned. A bad
	 * langTypes block can therefore leave the plan or filter entries in place while the language
	 * entry is missing. Nothing is parsed unless statuscode is 200, and the language tree, when
	 * present, is always last.
	 */
	public static List<ScreeningBean> parseScreenings(Context context,
			JSONObject screeningObj) {
		List<ScreeningBean> screenings = new ArrayList<>(15);
		try {
			if (screeningObj.optInt("statuscode") == 200) {
				if (screeningObj.has("planTypes")
						&& screeningObj.has("filterTypes")) {
					screenings
							.addAll(parsePlanScreenings(context, screeningObj));
				} else if (screeningObj.has("filterTypes")) {
					screenings.add(parseFilterScreening(context,
							screeningObj.getJSONArray("filterTypes")));
				}
				if (screeningObj.has("langTypes")) {
					screenings.add(parseLangScreening(context,
							screeningObj.getJSONArray("langTypes")));
				}
			}
		} catch (Exception e) {
			LogUtil2.logError(e.toString());
		}
		return screenings;
	}
}
