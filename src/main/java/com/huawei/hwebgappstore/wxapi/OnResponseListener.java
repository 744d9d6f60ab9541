/*
 * Callback for a share result: failure with a message, cancellation, or success.
 */
package com.huawei.hwebgappstore.wxapi;

public interface OnResponseListener {

	void onFail(String Msg);

	void onCancel();

	void onSuccess();

}
