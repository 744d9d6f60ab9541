/*
 * Single-method callback given the position of the long-pressed list item.
 */
package com.huawei.hwebgappstore.common.interfaces;

/**
 * 列表条目的长按回调.
 */
public interface BaseAdapterItemLongClickListener {

    void onItemLongClick(int pos);
}
