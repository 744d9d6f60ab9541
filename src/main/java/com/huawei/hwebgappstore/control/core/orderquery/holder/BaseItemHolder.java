/*
 * Base view holder: the constructor builds itemView through the subclass's createView, which runs
 * before subclass field initializers, and tags that view with the holder so it can be looked up
 * from the view.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.view.View;

public abstract class BaseItemHolder<T> {

    protected Context context;

    public View itemView;

    public BaseItemHolder(Context context) {

        this.context = context;
        itemView = createContentView();
    }

    private View createContentView() {

        View v = createView();
        v.setTag(this);
        return v;
    }

    public abstract View createView();

    public void bindData(T data) {

    }
}
