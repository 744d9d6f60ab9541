/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * ClassicsHeader, the text header, in the app's words.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hwebgappstore.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * A header telling in one line of text what pulling down does and how the refresh went.
 */
public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, context.getString(R.string.continue_downpull), context.getString(R.string.release_downpull),
            context.getString(R.string.loading_downpull), context.getString(R.string.refresh_done),
            context.getString(R.string.refresh_failed));
    }
}
