package com.huawei.hwebgappstore.common.callback;

/**
 * 网络请求失败监听的类型：HttpsUtils 只保存它，不回调.
 */
public interface NetWorkFailureListener {
}
