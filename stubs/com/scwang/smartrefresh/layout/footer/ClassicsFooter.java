/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * ClassicsFooter, the text footer, in the app's words.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hwebgappstore.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * A footer telling in one line of text what pulling up does and how the load went.
 */
public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, context.getString(R.string.pullup_load_more), context.getString(R.string.release_load_more),
            context.getString(R.string.loading_view_text), context.getString(R.string.load_more_done),
            context.getString(R.string.detail_data_load_title_faile));
    }
}
