/*
 * Fetches a catalogue tree from a server URL and passes it to the presenter callback in one of two
 * shapes. start reads the URL, type id, language and an optional isReturnNewData flag from the
 * presenter params. requestCatalogues then sends the request, with this object as the response
 * callback. onSuccess2 either runs a lazily created CatalogueParser to get a flat Catalogue list,
 * or walks the JSON itself into a three-level FilterLv0Item, FilterParentInfo, FilterChildInfo
 * tree. setNeedRefresh must be called before start for it to affect whether the request shows
 * loading.
 */
package com.huawei.hwebgappstore.model.core.listing;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.interfaces.JsonParser2;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.content.CatalogueParser;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogueRequest extends BasePresenter implements ResponseCallback {
	/**
	 * Created on the first old-format response and reused after that, so it keeps the typeId and
	 * language that were current at that moment.
	 */
	private JsonParser2<Catalogue> catalogueCallback;

	private int typeId;
	private int language;
	private String catalogueUrl;
	/**
	 * When true, onSuccess2 uses the tree parser; start only overwrites it if the params contain
	 * isReturnNewData.
	 */
	private boolean returnNewData = false; // 默认返回原始格式的数据
	/**
	 * Read only in requestCatalogues, so a change after start does not affect a request already
	 * sent.
	 */
	private boolean needRefresh;

	public int getTypeId() {
		return typeId;
	}

	@Override
	public void start() {
		Map<String, Object> params = this.getParams();
		catalogueUrl = (String) params.get("catalogueUrl");
		// typeId and language are unboxed from Integer, so both keys must be present in the params
		// or start throws a NullPointerException.
		typeId = (Integer) params.get("typeId");
		language = (Integer) params.get("language");
		if (params.containsKey("isReturnNewData")) {
			returnNewData = (Boolean) params.get("isReturnNewData");
		}
		requestCatalogues(typeId);
	}

	@Override
	public void onSuccess2(JSONObject json, int requestId) {
		if (returnNewData) {
			// Tree format: parseCatalogueList never returns null, so the callback gets an empty
			// list when the status is not 200 or parsing fails.
			getCallback().onObject(parseCatalogueList(json));
		} else {
			// Old format: the parser is built only once, here, on the first response that needs
			// it.
			if (catalogueCallback == null) {
				catalogueCallback = new CatalogueParser(typeId, language);
			}
			List<Catalogue> catalogueList = catalogueCallback.parseList(json);
			getCallback().onObject(catalogueList);
		}

	}

	@Override
	public void onError2(Throwable e, int requestId) {
	}

	// 新版的parser
	private List<FilterLv0Item> parseCatalogueList(JSONObject json) {

		// Entries are read only when statuscode reads "200". Any exception stops the loop and is
		// logged, and the entries parsed before it are still returned. For example, a list of 5
		// whose index 3 is not an object yields 3 items.
		List<FilterLv0Item> catalogueList = new ArrayList<FilterLv0Item>(15);

		try {

			if (json.has("statuscode")
					&& "200".equals(json.getString("statuscode"))) {
				if (json.has("list")) {
					JSONArray list = json.getJSONArray("list");
					int length = list.length();
					for (int i = 0; i < length; i++) {
						catalogueList.add(parseCatalogue(list
								.getJSONObject(i)));
					}
				}

			}
		} catch (Exception e) {
			LogUtil2.logError("GetCatalogueFromNet " + e.getMessage());
		}

		return catalogueList;
	}

	/**
	 * Builds one top-level item. Each missing field becomes an empty string, and a missing subList
	 * leaves the child list empty. A getString or getJSONArray failure on a wrong-typed value
	 * propagates to parseCatalogueList.
	 */
	private FilterLv0Item parseCatalogue(JSONObject json) throws Exception {

		String attr1Str = json.has("attr1") ? json.getString("attr1") : "";
		String lastUpdateDataStr = json.has("lastUpdateDate") ? json
				.getString("lastUpdateDate") : "";
		String typeNameStr = json.has("typeName") ? json.getString("typeName")
				: "";
		String typeIdStr = json.has("typeId") ? json.getString("typeId") : "";
		List<FilterParentInfo> catalogueList = new ArrayList<FilterParentInfo>(
				15);
		if (json.has("subList")) {
			catalogueList.clear();
			catalogueList.addAll(parseSubCatalogues(json.getJSONArray("subList")));
		}
		return new FilterLv0Item(typeIdStr, typeNameStr, lastUpdateDataStr,
				attr1Str, false, catalogueList);
	}

	private List<FilterParentInfo> parseSubCatalogues(JSONArray array)
			throws Exception {
		// These values are declared outside the loop and are reset for each entry, so an entry
		// that lacks a field gets the default value instead of the value from the entry before it.
		String attr1Str = "";
		boolean isChecked = false;
		String lastUpdateDataStr = "";
		String typeIdStr = "";
		String typeNameStr = "";
		List<FilterParentInfo> catalogueList = new ArrayList<FilterParentInfo>(
				15);
		int length = array.length();

		JSONObject json;

		for (int i = 0; i < length; i++) {
			json = array.getJSONObject(i);
			attr1Str = "";
			isChecked = false;
			lastUpdateDataStr = "";
			typeIdStr = "";
			typeNameStr = "";

			if (json.has("attr1")) {
				attr1Str = json.getString("attr1");
			}
			if (json.has("isChecked")) {
				// isChecked is true only for the exact string "Y"; "y", "N" or any other value
				// leaves it false.
				isChecked = "Y".equals(json.getString("isChecked")) ? true
						: false;
			}
			if (json.has("lastUpdateDate")) {
				lastUpdateDataStr = json.getString("lastUpdateDate");
			}
			if (json.has("typeId")) {
				typeIdStr = json.getString("typeId");
			}
			if (json.has("typeName")) {
				typeNameStr = json.getString("typeName");
			}
			List<FilterChildInfo> subList = new ArrayList<FilterChildInfo>(15);
			if (json.has("subList")) {
				subList.clear();
				subList.addAll(parseCatalogueItems(json
						.getJSONArray("subList")));
			}
			// The sixth constructor argument is 100 when the entry has at least one child and 300
			// when it has none; an entry with an empty subList array gets 300.
			catalogueList.add(new FilterParentInfo(typeIdStr, typeNameStr,
					lastUpdateDataStr, attr1Str, false,
					subList.size() > 0 ? 100 : 300, subList, isChecked, false));

		}

		return catalogueList;

	}

	/**
	 * Builds the leaf level with the same field defaults and "Y" rule as parseSubCatalogues; each
	 * leaf gets a null child list because the tree ends here.
	 */
	private List<FilterChildInfo> parseCatalogueItems(JSONArray array)
			throws Exception {
		List<FilterChildInfo> catalogueList = new ArrayList<FilterChildInfo>(15);
		// As in parseSubCatalogues, missing fields get the default value for each item in the array.
		String attr1Str = "";
		boolean isChecked = false;
		String lastUpdateDataStr = "";
		String typeIdStr = "";
		String typeNameStr = "";
		JSONObject json;
		int len = array.length();
		for (int i = 0; i < len; i++) {
			json = array.getJSONObject(i);
			attr1Str = "";
			isChecked = false;
			lastUpdateDataStr = "";
			typeIdStr = "";
			typeNameStr = "";
			if (json.has("attr1")) {
				attr1Str = json.getString("attr1");
			}
			if (json.has("lastUpdateDate")) {
				lastUpdateDataStr = json.getString("lastUpdateDate");
			}
			if (json.has("isChecked")) {
				isChecked = "Y".equals(json.getString("isChecked")) ? true
						: false;
			}
			if (json.has("typeId")) {
				typeIdStr = json.getString("typeId");
			}
			if (json.has("typeName")) {
				typeNameStr = json.getString("typeName");
			}
			catalogueList.add(new FilterChildInfo(typeIdStr, typeNameStr,
					lastUpdateDataStr, attr1Str, false, null, isChecked));
		}
		return catalogueList;
	}

	protected void requestCatalogues(int typeId) {
		Map<String, String> params = new HashMap<String, String>(15);
		// 10086 is the request id handed back to onSuccess2, which does not use it. The context is
		// cast to MainActivityHome, so this presenter works only with that activity as its
		// context, and the request is registered there as the search target before it is sent.
		model = new NetworkRequest(catalogueUrl, this,
				getContext(), 10086);
		((MainActivityHome) getContext()).setFragmentSearchTarget(model);
		// The server parameter key is typeID, with the id sent as a decimal string, for example 42
		// becomes "42".
		params.put("typeID", typeId + "");
		// The loading indicator is enabled only when needRefresh was set to true before start.
		if (isNeedRefresh()) {

			model.setLoadingEnabled(true);
		} else {
			model.setLoadingEnabled(false);
		}
		model.sendRequest(params);
		
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
}
