package com.huawei.hwebgappstore.common.interfaces;

import java.util.List;

/**
 * Callback reporting a selection: position, new value, an integer list and a permission string.
 */
public interface SelectionCallback {
    void onSelected(int pos, int newVal, List<Integer> array, String permission);
}
