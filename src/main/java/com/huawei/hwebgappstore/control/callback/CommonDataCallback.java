package com.huawei.hwebgappstore.control.callback;

import com.huawei.hwebgappstore.model.entity.CommonData;

/**
 * Callback receiving a loaded CommonData instance.
 */
public interface CommonDataCallback {
    void onDataLoaded(CommonData commonData);
}
