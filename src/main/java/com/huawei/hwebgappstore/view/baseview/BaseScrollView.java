/*
 * A ScrollView that forwards each scroll position change to one optional listener and answers
 * ScrollStateCallback queries. Upward pull is never reported as possible. Downward pull is
 * reported only when pull-load is enabled and the view has reached the bottom. notifyScrollChanged
 * lets callers push an all-zero position to the listener without actually scrolling.
 */
package com.huawei.hwebgappstore.view.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.huawei.hwebgappstore.view.ScrollStateCallback;

public class BaseScrollView extends ScrollView implements ScrollStateCallback {
    private OnScrollChangedListener mOnScrollChangedListener;

    private boolean pullLoadEnable;

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScrollView(Context context) {
        super(context);
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollUp() {
        return false;
    }

    @Override
    public boolean canScrollDown() {
        // Needs at least one child, since getChildAt(0) returns null on an empty view. Example: a
        // 2000px child in an 800px view returns true once scrollY reaches 1200.
        return pullLoadEnable && getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        canScrollDown();
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs the superclass first, so ScrollView's own state is updated before the listener sees
        // the new position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != mOnScrollChangedListener) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }

    //主动通知外部监听器滚动位置回到顶部
    public void notifyScrollChanged() {
        if (null != mOnScrollChangedListener) {
            // Old and new values are both 0, so a listener comparing t with oldt sees no movement,
            // only the top position.
            mOnScrollChangedListener.onScrollChanged(this, 0, 0, 0, 0);
        }
    }

}
