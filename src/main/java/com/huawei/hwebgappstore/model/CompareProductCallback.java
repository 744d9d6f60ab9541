package com.huawei.hwebgappstore.model;

import com.huawei.hwebgappstore.model.entity.CompareProductBean;

/**
 * Callback with two notifications, for a CompareProductBean added at or removed from a given
 * position.
 */
public interface CompareProductCallback {
    void onItemAdded(CompareProductBean newItem, int position);

    void onItemRemoved(CompareProductBean removedItem, int position);
}
