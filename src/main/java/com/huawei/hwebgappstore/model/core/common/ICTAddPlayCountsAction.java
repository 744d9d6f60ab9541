/*
 * doing copies docId, docName and accountId out of the action's parameter map into fields.
 * getRequest then dispatches on the code passed to the constructor. For code 1, getForICT embeds
 * those fields in a JSON-style requestParamaters query string and sends it as a GET through
 * HttpsUtils.getForICT.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上报ICT音频的播放操作日志
 */
public class ICTAddPlayCountsAction extends UnitAction implements
		NetWorkCallBack {
	public static final int GET_ICT_TRACK_ADD_PLAY_COUNTS_CODE = 1;
	private String docId = "";
	private String docName = "";
	private String operateType = "";
	private String accountId = "";
	private Context context;
	private int code;

	public ICTAddPlayCountsAction(Context context, int code) {
		this.context = context;
		this.code = code;
	}

	@Override
	public void doing() {
		Map<String, Object> map = getParams();
		// Each value must be a String, or the cast throws ClassCastException. A missing key gives
		// null, which the builder later appends as the text null.
		docId = (String) map.get("docId");
		docName = (String) map.get("docName");
		operateType = (String) map.get("operateType");
		accountId = (String) map.get("accountId");
		getRequest();
	}

	private void getRequest() {
		// Any code other than GET_ICT_TRACK_ADD_PLAY_COUNTS_CODE sends nothing.
		switch (code) {
		case GET_ICT_TRACK_ADD_PLAY_COUNTS_CODE:
			getForICT();
			break;
		default:
			break;
		}
	}

	private void getForICT() {
		StringBuilder builder = new StringBuilder();
		builder.append("audioVoice/createoperatelog");
		// For docId "7", docName "a" and accountId "u", the result is
		// audioVoice/createoperatelog?requestParamaters={"docId":"7","docName":"a","operateType":"6","accountId":"u"}&callback=?
		builder.append("?requestParamaters={");
		builder.append("\"docId\":");
		builder.append("\"");
		builder.append(docId);
		builder.append("\",");
		builder.append("\"docName\":");
		builder.append("\"");
		builder.append(docName);
		builder.append("\",");
		builder.append("\"operateType\":");
		builder.append("\"6\",");
		builder.append("\"accountId\":");
		builder.append("\"");
		builder.append(accountId);
		builder.append("\"");
		builder.append("}");
		builder.append("&callback=?");
		Log.e4chw("TTT", " sb.toString() : " + builder.toString());
		httpsUtils = new HttpsUtils(builder.toString(), this, context,
				code, false);
		httpsUtils.getForICT();
	}

	@Override
	public void callBack(JSONObject json, int code) {

	}

	@Override
	public void callError(Throwable err, int code) {

	}

}
