/*
 * Base list adapter that holds optional click and long-click listeners for subclasses. It declares
 * the data-refresh methods each subclass implements: update one item by id, replace all items,
 * append items, or replace-or-append by tag and return the count.
 */
package com.huawei.hwebgappstore.common.adapter;

import android.widget.BaseAdapter;

import com.huawei.hwebgappstore.common.interfaces.BaseAdapterItemClickListener;
import com.huawei.hwebgappstore.common.interfaces.BaseAdapterItemLongClickListener;

import java.util.List;

/**
 * <p>FileName: CommondBaseAdapter.java</p>
 * <p>Description: 列表适配器的基类，统一数据刷新方式和条目点击回调.</p>
 */
public abstract class CommondBaseAdapter extends BaseAdapter {

    protected BaseAdapterItemClickListener baseAdapterItemClickListener;

    protected BaseAdapterItemLongClickListener baseAdapterItemLongClickListener;

    /**
     * Both flags start false, and nothing in this class sets them, so subclasses own their values.
     */
    protected boolean isSetAdapterItemClickListener = false;

    protected boolean isSetAdapterItemLongClickListener = false;

    public BaseAdapterItemClickListener getBaseAdapterItemClickListener() {
        return baseAdapterItemClickListener;
    }

    /**
     * 按 id 更新单条数据.
     */
    public abstract void updateDataById(int id, Object data);

    /**
     * 用新的列表替换全部数据.
     */
    public abstract void updateAll(List<?> listItems);

    /**
     * 在已有数据后追加.
     */
    public abstract void addList(List<?> listItems);

    /**
     * 按 tag 决定替换或追加，返回刷新后的条数.
     */
    public abstract int refreshAdapterWithBack(List<?> list, int tag);
}
