package com.huawei.hwebgappstore.control.callback;

import com.huawei.hwebgappstore.model.entity.DataInfo;

/**
 * Callback invoked with the DataInfo of a clicked item.
 */
public interface DataInfoClickCallback {
    void onDataInfoClick(DataInfo data);
}
