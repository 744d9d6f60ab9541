/*
 * Extends BaseAdapter with two boolean flags, an IntCallback and a ViewClickListener that
 * subclasses read. Each subclass must supply the list operations: replace all items, append items,
 * find a position by id and update one position.
 */
package com.huawei.hwebgappstore.common.adapter;

import android.widget.BaseAdapter;

import com.huawei.hwebgappstore.common.interfaces.IntCallback;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {

    /**
     * Public and mutable, so code outside the adapter can set it directly; starts false.
     */
    public boolean hasMore = false;

    protected boolean loading = false;

    protected IntCallback callback;

    protected ViewClickListener listener;

    public ViewClickListener getListener() {
        return listener;
    }

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public void setCallback(IntCallback callback) {
        this.callback = callback;
    }

    public abstract void setItems(List<?> els);

    public abstract void appendItems(List<?> els);

    /**
     * Searches the list passed in, not necessarily the adapter's own items.
     */
    public abstract int findPosition(List<?> dis, int id);

    public abstract void updateItem(int position, Object info);
}
