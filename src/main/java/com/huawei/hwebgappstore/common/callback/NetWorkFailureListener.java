package com.huawei.hwebgappstore.common.callback;

/**
 * 网络请求失败的回调，带错误码和错误信息.
 */
public interface NetWorkFailureListener {

    void onFailure(Throwable t, int errorNo, String strMsg);
}
