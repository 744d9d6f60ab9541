/*
 * Base for list item holders: a subclass builds its view once in createView and fills it from the
 * stored data in bindView. setData stores non-null data and then rebinds, and onDataChanged lets a
 * subclass react afterward.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.view.View;

public abstract class BaseViewHolder<T> {
    private T data;
    protected Context context;
    private int position = -1;
    private boolean checked;
    protected View itemView;

    protected abstract View createView();

    protected abstract void bindView();

    public BaseViewHolder(Context context) {
        this.context = context;
    }

    public T getData() {
        return this.data;
    }

    /**
     * The view is created only once and tagged with this holder, so code that has only the view
     * can reach its holder through getTag.
     */
    public View getView() {
        if (this.itemView == null) {
            this.itemView = createView();
            this.itemView.setTag(this);
        }
        return this.itemView;
    }

    /**
     * Null is ignored. Any other value is rebound even when it equals the stored data, so bindView
     * has to be safe to run repeatedly.
     */
    public void setData(T data) {
        if (data == null) {
            return;
        }
        if (this.data == null || !this.data.equals(data)) {
            this.data = data;
        }
        bindView();
        onDataChanged();
    }

    protected void onDataChanged() {
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
