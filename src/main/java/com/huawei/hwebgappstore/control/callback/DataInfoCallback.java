package com.huawei.hwebgappstore.control.callback;

import com.huawei.hwebgappstore.model.entity.DataInfo;

/**
 * Callback receiving a single DataInfo object.
 */
public interface DataInfoCallback {
    void onDataInfo(DataInfo data);
}
