package com.huawei.hwebgappstore.control.core.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.huawei.hwebgappstore.view.Pullable;

/**
 * Scroll view inside a pull-to-refresh layout: it lets the layout pull its header (refresh) only
 * when that is enabled and it is scrolled to the top, and its footer (load more) only when that
 * is enabled and it is scrolled to the bottom. Both are off until enabled.
 */
public class PullableScrollView extends NestedScrollView implements Pullable {
    private boolean pullDownEnabled;
    private boolean pullUpEnabled;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullDownEnabled(boolean enabled) {
        this.pullDownEnabled = enabled;
    }

    public void setPullUpEnabled(boolean enabled) {
        this.pullUpEnabled = enabled;
    }

    public void setPullEnabled(boolean enabled) {
        this.pullDownEnabled = enabled;
        this.pullUpEnabled = enabled;
    }

    @Override
    public boolean canPullDown() {
        return pullDownEnabled && !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return pullUpEnabled && !canScrollVertically(1);
    }
}
