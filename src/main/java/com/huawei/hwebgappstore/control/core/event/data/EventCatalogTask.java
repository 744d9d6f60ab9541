/*
 * Requests the event catalogue for one type ID and turns the reply into a two-entry map for the
 * presenter's callback. Callers set typeId, page and language, then call start(). start() sends
 * typeID to eventInfo/findEventCatalogByTypeID and passes this object as the ResponseCallback for
 * the reply. On success, key 0 holds the array of sub-catalogue type names from list.subList. Key
 * 1 holds the DataInfo list built from the subList of the first EventForecast element. On error,
 * the Throwable itself goes to the same onObject callback.
 */
package com.huawei.hwebgappstore.control.core.event.data;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCatalogTask extends BasePresenter implements ResponseCallback {

	/**
	 * typeId filters the request and is also stamped on every parsed event as both its type and
	 * its catalogue ID.
	 */
	private int typeId;
	/**
	 * page is one-based and only seeds the sort numbers in parseCatalog; it is not sent with the
	 * request.
	 */
	private int page;
	private int language;

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public void start() {
		Map<String, String> params = new HashMap<String, String>(15);
		params.put("typeID", typeId + "");
		model = new NetworkRequest("eventInfo/findEventCatalogByTypeID",
				this, getContext(), 0, false);
		model.sendRequest(params);
	}

	@Override
	public void onSuccess2(JSONObject response, int responseCode) {
		getCallback().onObject(parseCatalog(response));
	}

	@Override
	public void onError2(Throwable error, int responseCode) {
		getCallback().onObject(error);
	}

	/**
	 * Key 0 is stored before events are parsed. A JSONException in the names part leaves the map
	 * empty. A JSONException inside the forecast block only stops event parsing, so key 1 still
	 * holds the events read so far.
	 */
	private Map<Integer, Object> parseCatalog(JSONObject jsonObject) {
		Map<Integer, Object> data = new HashMap<Integer, Object>(15);
		try {
			JSONObject caObject = jsonObject.optJSONObject("list");
			JSONArray caArray = caObject.optJSONArray("subList");
			int size = caArray.length();

			String[] list = new String[size];
			for (int i = 0; i < size; i++) {
				list[i] = caArray.getJSONObject(i).optString("typeName");
			}
			data.put(0, list);

			JSONArray jsonArray;
			// Sort numbers continue across pages in steps of 30: for page 2, total starts at 30,
			// so the first event gets sortNo 31 and the second gets 32.
			int total = (page - 1) * 30;
			JSONObject itemJSONObj;
			DataInfo info;
			List<DataInfo> dataList = new ArrayList<DataInfo>(15);
			try {
				// Only the first EventForecast element is read; a missing or empty array leaves
				// key 1 as an empty list.
				if (null != jsonObject.optJSONArray("EventForecast")
						&& jsonObject.optJSONArray("EventForecast").length() > 0) {
					JSONObject object = jsonObject.optJSONArray("EventForecast")
							.getJSONObject(0);

					jsonArray = object.getJSONArray("subList");
					for (int j = 0, subItemCount = jsonArray.length(); j < subItemCount; j++) {
						itemJSONObj = jsonArray.getJSONObject(j);
						total++;
						info = parseEvent(typeId, typeId, itemJSONObj, total,
								this.language);
						dataList.add(info);
					}
				}
			} catch (JSONException e) {
				LogUtil2.logError(e.getMessage());
			}
			data.put(1, dataList);
		} catch (JSONException ex) {
			ex.getMessage();
		}
		return data;
	}

	/**
	 * Builds one DataInfo from an event object, copying each optional field only when its key
	 * exists. For name, title and path, the first spelling checked wins over its alternative:
	 * docName before dDocName, docTitle before dDocTitle, webUrl before webURL.
	 */
	private DataInfo parseEvent(int typeId, int catalogueId,
			JSONObject binItemJSONObj, int total, int language)
			throws JSONException {
		DataInfo info = new DataInfo();
		info.setCreationDate(new Date());
		if (binItemJSONObj.has("dDocId")) {
			info.setDocId(binItemJSONObj.getInt("dDocId"));
		}
		if (binItemJSONObj.has("docName")) {
			info.setDocName(binItemJSONObj.getString("docName"));
		} else if (binItemJSONObj.has("dDocName")) {
			info.setDocName(binItemJSONObj.getString("dDocName"));
		}
		if (binItemJSONObj.has("docTitle")) {
			info.setDocTitle(binItemJSONObj.getString("docTitle"));
		} else if (binItemJSONObj.has("dDocTitle")) {
			info.setDocTitle(binItemJSONObj.getString("dDocTitle"));
		}
		if (binItemJSONObj.has("imageUrl")) {
			info.setImageUrl(binItemJSONObj.getString("imageUrl"));
		}
		if (binItemJSONObj.has("lastUpdateDate")) {
			info.setLastUpdateDate(DateUtil.parseDate(binItemJSONObj
					.getString("lastUpdateDate")));
		}
		if (binItemJSONObj.has("webUrl")) {
			info.setDocPath(binItemJSONObj.getString("webUrl"));
		} else if (binItemJSONObj.has("webURL")) {
			info.setDocPath(binItemJSONObj.getString("webURL"));
		}
		// The presence of topFlag, not its value, sets the flag to "N".
		if (binItemJSONObj.has("topFlag")) {
			info.setTopFlag("N");
		}
		if (binItemJSONObj.has("attr1")) {
			// attr1 carries the download size as a string, which is parsed to a float.
			info.setDownFileSize(Float.valueOf(binItemJSONObj
					.getString("attr1")));
		}
		if (binItemJSONObj.has("region")) {
			info.setRegion(binItemJSONObj.getString("region"));
		}
		if (binItemJSONObj.has("city")) {
			info.setCity(binItemJSONObj.getString("city"));
		}
		// These fields are set whatever the JSON held; the click flag always starts at 0.
		info.setSortNo(total);
		info.setIsClickFlag(0);
		info.setCatalogueId(catalogueId);
		info.setType(typeId);
		info.setLaguage(language);
		return info;
	}

}
