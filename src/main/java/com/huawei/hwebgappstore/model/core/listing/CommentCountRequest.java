/*
 * Fetches comment, praise and play counts for a list of documents and writes them back into those
 * DataInfo objects. start reads the language, DataInfo list, account and channel type from the
 * presenter params. requestCommentCounts sends all document names in one JSON request. onSuccess2
 * parses the reply and matches each count to documents by name. The callback receives a Boolean,
 * which is true only when at least one document was updated and false for an empty list, an error
 * reply or no matches.
 */
package com.huawei.hwebgappstore.model.core.listing;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountRequest extends BasePresenter implements ResponseCallback {
	private String account;
	private int language;
	private List<DataInfo> dataInfos;
	private String channelType;
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void start() {
		Map<String, Object> params = this.getParams();
		// Read from the key "luangage" and unboxed, so that key must be present.
		language = (Integer) params.get("luangage");
		// The list is held by reference, and applyCommentCounts changes its elements, so the
		// caller sees the new counts in its own DataInfo objects.
		dataInfos = (List<DataInfo>) params.get("dataInfos");
		account = (String) params.get("account");
		channelType = (String) params.get("type");
		requestCommentCounts(dataInfos);
	}

	private void requestCommentCounts(List<DataInfo> dataInfos) {

		// A null or empty list skips the network and reports false at once.
		if (dataInfos != null && dataInfos.size() > 0) {
			try {
				Map<String, String> params = new HashMap<String, String>(15);
				model = new NetworkRequest("commentInfo/findCountByCommentAndPraise",
						this, getContext(), 10000, false);
				// Request body shape:
				// {"docNameList":[{"docName":"a"},{"docName":"b"}],"language":"1","account":...,"type":...}.
				// The type is left out when channelType is empty, and the whole object is sent as
				// the requestParamaters string.
				JSONArray jArray = new JSONArray();
				for (DataInfo dataInfo : dataInfos) {
					JSONObject docName = new JSONObject();
					docName.put("docName", dataInfo.getDocName());
					jArray.put(docName);
				}
				JSONObject requestJson = new JSONObject();
				requestJson.put("docNameList", jArray);
				requestJson.put("language", language + "");
				requestJson.put("account", account);
				if (!StringUtil.isEmpty(channelType)) {
					requestJson.put("type", channelType);
				}
				params.put("requestParamaters", requestJson.toString());
				model.sendRequest(params);
			} catch (JSONException e) {
				LogUtil2.logError(e.getMessage());
			}
		} else {
			getCallback().onObject(false);
		}
	}

	@Override
	public void onSuccess2(JSONObject json, int requestId) {
		List<CommonData> commentCounts = parseCommentCounts(json);
		if (commentCounts != null) {
			boolean applyCommentCounts = applyCommentCounts(commentCounts);
			getCallback().onObject(applyCommentCounts);
		}
	}

	@Override
	public void onError2(Throwable e, int requestId) {
		getCallback().onObject(false);
	}

	/**
	 * 解析资讯列表评论数的json串
	 * 
	 * @param responseJSONObj
	 */
	public List<CommonData> parseCommentCounts(JSONObject responseJSONObj) {

		// Each list entry becomes a CommonData: docName goes to valueSTR1, and commentCount,
		// praiseCount, isPraise and playCounts go to valueNum1 to valueNum4. playCounts uses
		// optInt, so a non-numeric value gives 0. The other fields use getInt, which throws and
		// makes the whole method return null.
		try {
			List<CommonData> commentCounts = new ArrayList<CommonData>(15);
			if (responseJSONObj.has("list")) {
				JSONArray jsonArray = responseJSONObj.getJSONArray("list");
				int len = jsonArray.length();

				for (int i = 0; i < len; i++) {
					JSONObject commentJsonObj = jsonArray.getJSONObject(i);
					CommonData commentCount = new CommonData();
					if (commentJsonObj.has("docName")) {
						commentCount.setValueSTR1(commentJsonObj
								.getString("docName"));
					}
					if (commentJsonObj.has("commentCount")) {
						commentCount.setValueNum1(commentJsonObj
								.getInt("commentCount"));
					}

					if (commentJsonObj.has("praiseCount")) {
						commentCount.setValueNum2(commentJsonObj
								.getInt("praiseCount"));
					}

					if (commentJsonObj.has("isPraise")) {
						commentCount.setValueNum3(commentJsonObj
								.getInt("isPraise"));
					}
					if (commentJsonObj.has("playCounts")) {
						commentCount.setValueNum4(commentJsonObj
								.optInt("playCounts"));
					}

					commentCounts.add(commentCount);
				}
			}
			return commentCounts;
		} catch (JSONException e) {
			LogUtil2.logError(e.getMessage());
		}

		return null;
	}

	/**
	 * 匹配列表项和评论数
	 * 
	 * @param commentCounts
	 */
	private boolean applyCommentCounts(List<CommonData> commentCounts) {
		// Compares every returned count with every document. A docName that appears twice in
		// dataInfos updates both entries, and a later reply entry with the same name overwrites an
		// earlier one.
		if (commentCounts.size() > 0) {
			int dataInfosSize = dataInfos.size();
			boolean hasChanged = false;
			for (CommonData commentCount : commentCounts) {
				for (int i = 0; i < dataInfosSize; i++) {
					if (commentCount.getValueSTR1().equals(
							dataInfos.get(i).getDocName())) {
						dataInfos.get(i).setCommentCount(
								commentCount.getValueNum1());
						dataInfos.get(i).setPraiseCount(
								commentCount.getValueNum2());
						dataInfos.get(i).setIsPraise(
								commentCount.getValueNum3());
						// The play count is copied into temCount only when channelType is "13";
						// for any other type temCount keeps its old value.
						if (!StringUtil.isEmpty(channelType) && "13".equals(channelType)) {
							dataInfos.get(i).setTemCount(
									commentCount.getValueNum4());
						}

						if (!hasChanged) {
							hasChanged = true;
						}
					}
				}
			}

			if (hasChanged) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
