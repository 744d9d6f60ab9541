/*
 * Pages implement this to decide on an empty-data layout from the list.
 */
package com.huawei.hwebgappstore.common.callback;

import java.util.List;

/**
 * 列表数据变化后，由页面决定是否显示无数据的默认布局.
 */
public interface DefaultLayoutCallback {

    void showDefaultNoDataLayout(List<?> listItems);
}
