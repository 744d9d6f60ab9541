package com.huawei.hwebgappstore.common.callback2;

import java.util.List;

/**
 * Callback receiving a loaded list of any element type.
 */
public interface ListCallback {
    void onListLoaded(List<?> list);
}
