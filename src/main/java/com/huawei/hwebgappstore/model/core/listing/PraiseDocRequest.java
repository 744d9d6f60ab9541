/*
 * Sends a praise action for a document to commentInfo/praiseDoc with params built by the caller;
 * the ResponseCallback gets the reply, and the DataMarker is set as the request's result listener.
 */
package com.huawei.hwebgappstore.model.core.listing;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.DataMarker;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.network.NetworkRequest;

import java.util.Map;

public class PraiseDocRequest {
	private Context context;
	private int typeId;
	private ResponseCallback listener;
	private DataMarker callback;
	private Map<String, String> params;

	public PraiseDocRequest(Context context, int typeId, ResponseCallback listener, DataMarker callback,
			Map<String, String> params) {
		this.context = context;
		this.typeId = typeId;
		this.listener = listener;
		this.callback = callback;
		this.params = params;
	}

	public void requestPraise() {
		// typeId fills the fourth constructor argument, the slot the other requests in this
		// package use for their request id.
		NetworkRequest model = new NetworkRequest("commentInfo/praiseDoc", listener, context, typeId);
		model.sendRequest(params);
		model.setResultListener(callback);
	}

}
