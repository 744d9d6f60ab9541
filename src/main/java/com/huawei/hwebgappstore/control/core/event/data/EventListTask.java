/*
 * Fetches one page of events for a type ID and a set of tag IDs, and hands the caller a list
 * sorted newest first by last update date. Callers set type, tags, page, language, forecast flag
 * and cache use, then call start(). start() packs these into one JSON string under typeIDList and
 * posts it to eventInfo/findEventListByTypeIDAndCatalog, with this object as the response handler.
 * onSuccess2 passes the parsed ArrayList<DataInfo> to the presenter callback and onError2 passes
 * the Throwable, so receivers tell the two apart by type.
 */
package com.huawei.hwebgappstore.control.core.event.data;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListTask extends BasePresenter implements ResponseCallback {
	private int typeId;
	private List<String> tagIds = new ArrayList<String>(15);
	private int page;
	private int language;
	/**
	 * Sent to the server as isForecast; it stays "1" unless a caller sets it.
	 */
	private String forecastFlag = "1";
	/**
	 * Forwarded to NetworkRequest as its last argument; it is false unless a caller sets it.
	 */
	private boolean useCache = false;

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public void setTagIds(List<String> tagIds) {
		this.tagIds = tagIds;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setForecastFlag(String forecastFlag) {
		this.forecastFlag = forecastFlag;
	}

	@Override
	public void start() {
		try {
			Map<String, String> params = new HashMap<String, String>(15);
			JSONObject object = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			JSONArray jsonTabArray = new JSONArray();
			JSONObject jsonTagObject;
			// Each tag ID must be a decimal integer string, because Integer.parseInt throws
			// NumberFormatException otherwise, and start() only catches JSONException.
			for (int i = 0, len = tagIds.size(); i < len; i++) {
				jsonTagObject = new JSONObject();
				// For example, tag IDs "3" and "7" become [{"tagId":3},{"tagId":7}].
				jsonTagObject.put("tagId", Integer.parseInt(tagIds.get(i)));
				jsonTabArray.put(jsonTagObject);
			}
			JSONObject jsonEvent = new JSONObject();
			jsonEvent.put("typeId", typeId);

			// Exactly one type is sent, wrapped as [{"typeId": typeId}].
			jsonArray.put(jsonEvent);
			object.put("tagIDList", jsonTabArray);
			object.put("typeIDList", jsonArray);
			// Page size is fixed at ten, which matches the threshold the list fragment uses to
			// enable load-more.
			object.put("pageSize", "10");
			object.put("curentPage", page);
			object.put("language", language + "");
			object.put("isForecast", forecastFlag);
			// The whole query travels as a single JSON string in one request parameter.
			params.put("typeIDList", object.toString());

			model = new NetworkRequest(
					"eventInfo/findEventListByTypeIDAndCatalog",
					this, getContext(), 0, useCache);
			model.sendRequest(params);
		} catch (JSONException e) {
			e.getMessage();
		}
	}

	@Override
	public void onSuccess2(JSONObject response, int responseCode) {
		getCallback().onObject(parseEventList(response));
	}

	@Override
	public void onError2(Throwable error, int responseCode) {
		getCallback().onObject(error);
	}

	/**
	 * Flattens the subList of every element of list into one list. After a JSONException, the
	 * events parsed so far are still sorted and returned.
	 */
	private ArrayList<DataInfo> parseEventList(JSONObject jsonObject) {
		ArrayList<DataInfo> dataList = new ArrayList<DataInfo>(15);
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("list");

			JSONObject dataJSONObj;
			JSONArray binJSONArray;
			JSONObject binItemJSONObj;
			DataInfo info;
			int total;

			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				dataJSONObj = jsonArray.getJSONObject(i);
				binJSONArray = dataJSONObj.optJSONArray("subList");
				int subItemCount = binJSONArray.length();
				total = (page - 1) * 30;
				for (int j = 0; j < subItemCount; j++) {
					binItemJSONObj = binJSONArray.getJSONObject(j);
					total++;
					info = parseEvent(typeId, typeId, binItemJSONObj, total,
							language);
					dataList.add(info);
				}
			}
		} catch (JSONException ex) {
			ex.getMessage();
		}
		// 按最后更新时间倒序排列
		Collections.sort(dataList, new Comparator<DataInfo>() {
			@Override
			public int compare(DataInfo lhs, DataInfo rhs) {
				return compareInfo(lhs, rhs);
			}

			private int compareInfo(DataInfo info1, DataInfo info2) {
				return info2.getLastUpdateDate().compareTo(
						info1.getLastUpdateDate());
			}
		});
		return dataList;
	}

	/**
	 * Maps the same fields as the catalogue parser, with two differences. Name, title and path use
	 * paired optString calls, where the later key's call runs last and so decides the stored
	 * value. No sort number is set.
	 */
	private DataInfo parseEvent(int typeId, int catalogueId,
			JSONObject binItemJSONObj, int total, int language)
			throws JSONException {
		DataInfo info = new DataInfo();
		info.setCreationDate(new Date());
		if (binItemJSONObj.has("dDocId")) {
			info.setDocId(binItemJSONObj.getInt("dDocId"));
		}
		info.setDocName(binItemJSONObj.optString("docName"));
		info.setDocName(binItemJSONObj.optString("dDocName"));
		info.setDocTitle(binItemJSONObj.optString("docTitle"));
		info.setDocTitle(binItemJSONObj.optString("dDocTitle"));
		if (binItemJSONObj.has("imageUrl")) {
			info.setImageUrl(binItemJSONObj.getString("imageUrl"));
		}
		if (binItemJSONObj.has("lastUpdateDate")) {
			info.setLastUpdateDate(DateUtil.parseDate(binItemJSONObj
					.getString("lastUpdateDate")));
		}
		info.setDocPath(binItemJSONObj.optString("webUrl"));
		info.setDocPath(binItemJSONObj.optString("webURL"));
		if (binItemJSONObj.has("topFlag")) {
			info.setTopFlag("N");
		}
		if (binItemJSONObj.has("attr1")) {
			info.setDownFileSize(Float.valueOf(binItemJSONObj
					.getString("attr1")));
		}
		if (binItemJSONObj.has("region")) {
			info.setRegion(binItemJSONObj.getString("region"));
		}
		if (binItemJSONObj.has("city")) {
			info.setCity(binItemJSONObj.getString("city"));
		}
		info.setIsClickFlag(0);
		info.setCatalogueId(catalogueId);
		info.setType(typeId);
		info.setLaguage(language);
		return info;
	}

}
