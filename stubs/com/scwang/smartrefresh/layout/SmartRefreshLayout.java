/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): SmartRefreshLayout, a
 * container of one content view with a header above it and a footer below it. Pulling the content
 * down past the header's height starts a refresh, pulling it up past the footer's height (or, with
 * auto load-more, scrolling it to its end) starts a load; the listeners do the work and end it with
 * finishRefresh / finishLoadmore. Header and footer move with the content (SpinnerStyle.Translate).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * The refresh and load-more container.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreater defaultHeaderCreater;
    private static DefaultRefreshFooterCreater defaultFooterCreater;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private View contentView;
    private int headerHeight;
    private int footerHeight;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = false;
    private boolean manualLoadmore = false;
    private boolean enableAutoLoadmore = true;
    private boolean enableLoadmoreWhenContentNotFull = false;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private SimpleMultiPurposeListener multiPurposeListener;

    private boolean refreshing = false;
    private boolean loading = false;
    /** How far the content is moved down (header in sight) or up (negative: footer in sight), in px. */
    private int spinner = 0;

    private final int touchSlop;
    private float touchStartY;
    private boolean dragging = false;
    private boolean contentAtEnd = true;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
        new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onContentScrolled();
            }
        };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = DensityUtil.dp2px(100);
        footerHeight = DensityUtil.dp2px(60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Makes the header of every layout that is given none.
     */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        defaultHeaderCreater = creater;
    }

    /**
     * Makes the footer of every layout that is given none.
     */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        defaultFooterCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The library throws when it is given more than three children; this stub keeps any extra
        // children but never measures or lays them out, since only the content, header and footer
        // are handled in onMeasure and onLayout.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && refreshHeader == null) {
                refreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && refreshFooter == null) {
                refreshFooter = (RefreshFooter) child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshHeader == null) {
            setRefreshHeader(defaultHeaderCreater != null
                ? defaultHeaderCreater.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext()));
        }
        if (refreshFooter == null) {
            setRefreshFooter(defaultFooterCreater != null
                ? defaultFooterCreater.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext()));
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        boolean headerOrFooter = (refreshHeader != null && refreshHeader.getView() == child)
            || (refreshFooter != null && refreshFooter.getView() == child)
            || child instanceof RefreshInternal;
        if (contentView == null && !headerOrFooter) {
            contentView = child;
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        attachInternal(header);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        attachInternal(footer);
        return this;
    }

    private void attachInternal(RefreshInternal internal) {
        View view = internal.getView();
        if (view.getParent() != this) {
            addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = DensityUtil.dp2px(heightDp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float heightDp) {
        footerHeight = DensityUtil.dp2px(heightDp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        manualLoadmore = true;
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * Sets the load listener; load-more is switched on with it unless setEnableLoadmore has
     * decided.
     */
    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        if (!manualLoadmore) {
            enableLoadmore = true;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadmoreListener(listener);
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        // Unlike the library, whose layout reports footer pulling and releasing, the start and
        // finish animations, refresh, load and state changes to this listener, this stub calls
        // only onHeaderPulling and onHeaderReleasing on it.
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh(int delayed) {
        // Unlike the library, which returns false and does nothing when a refresh or load is
        // already under way or refresh is disabled, this stub always returns true, ignores
        // enableRefresh and checks only refreshing and loading once the delay runs out.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !loading) {
                    startRefresh();
                }
            }
        }, delayed);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Unlike the library, which holds the finish back until at least one second has passed
        // since the refresh began, this stub finishes at once.
        return finishRefresh(true);
    }

    /**
     * Ends the refresh now; the header shows the outcome for a moment, then moves out of sight.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (refreshing) {
            refreshing = false;
            int shownFor = refreshHeader != null ? refreshHeader.onFinish(this, success) : 0;
            closeSpinnerAfter(shownFor);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        // Unlike the library, which holds the finish back until at least one second has passed
        // since the load began, this stub finishes at once.
        return finishLoadmore(true);
    }

    /**
     * Ends the load now; the footer shows the outcome for a moment, then moves out of sight.
     */
    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        if (loading) {
            loading = false;
            int shownFor = refreshFooter != null ? refreshFooter.onFinish(this, success) : 0;
            closeSpinnerAfter(shownFor);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadmore(success);
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private boolean isLoadmoreAllowed() {
        return enableLoadmore && refreshFooter != null;
    }

    private void startRefresh() {
        refreshing = true;
        moveSpinner(headerHeight);
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderReleasing(refreshHeader, 1f, headerHeight, headerHeight, headerHeight);
        }
        if (refreshHeader != null) {
            refreshHeader.onStartAnimator(this, headerHeight, headerHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loading = true;
        moveSpinner(-footerHeight);
        if (refreshFooter != null) {
            refreshFooter.onStartAnimator(this, footerHeight, footerHeight);
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void closeSpinnerAfter(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !loading && spinner != 0) {
                    boolean headerInSight = spinner > 0;
                    moveSpinner(0);
                    if (headerInSight && multiPurposeListener != null) {
                        multiPurposeListener.onHeaderReleasing(refreshHeader, 0f, 0, headerHeight, headerHeight);
                    }
                }
            }
        }, delayMillis);
    }

    /**
     * Unlike the library, which animates the content to its new offset, this stub jumps there on
     * the next layout pass.
     */
    private void moveSpinner(int offset) {
        spinner = offset;
        requestLayout();
    }

    /**
     * With auto load-more, a load starts when the content has just been scrolled to its end.
     */
    private void onContentScrolled() {
        if (contentView == null) {
            return;
        }
        boolean atEnd = !contentView.canScrollVertically(1);
        boolean reachedEnd = atEnd && !contentAtEnd;
        contentAtEnd = atEnd;
        if (reachedEnd && enableAutoLoadmore && isLoadmoreAllowed() && !loading && !refreshing) {
            startLoadmore();
        }
    }

    private boolean canPullDown() {
        return enableRefresh && contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return isLoadmoreAllowed() && contentView != null && !contentView.canScrollVertically(1)
            && (enableLoadmoreWhenContentNotFull || contentView.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - touchStartY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loading) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - touchStartY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The content follows the finger at half its speed.
                    int offset = (int) (dy / 2);
                    // Unlike the library, which damps the pull more the farther it goes and caps
                    // it at a multiple of the header or footer height, this stub's offset is
                    // linear and has no upper bound.
                    if (offset > 0 && canPullDown()) {
                        pull(offset);
                    } else if (offset < 0 && canPullUp()) {
                        pull(offset);
                    } else {
                        pull(0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void pull(int offset) {
        moveSpinner(offset);
        if (offset >= 0) {
            float percent = headerHeight == 0 ? 0f : offset / (float) headerHeight;
            if (refreshHeader != null) {
                refreshHeader.onPulling(percent, offset, headerHeight, headerHeight);
            }
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderPulling(refreshHeader, percent, offset, headerHeight, headerHeight);
            }
        } else if (refreshFooter != null) {
            refreshFooter.onPulling(footerHeight == 0 ? 0f : -offset / (float) footerHeight, -offset,
                footerHeight, footerHeight);
        }
    }

    private void release() {
        if (spinner >= headerHeight && spinner > 0) {
            startRefresh();
        } else if (-spinner >= footerHeight && spinner < 0) {
            startLoadmore();
        } else {
            boolean headerInSight = spinner > 0;
            moveSpinner(0);
            if (headerInSight && multiPurposeListener != null) {
                multiPurposeListener.onHeaderReleasing(refreshHeader, 0f, 0, headerHeight, headerHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) contentView.getLayoutParams();
            contentWidth = contentView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            contentHeight = contentView.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(
            Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        if (refreshHeader != null) {
            refreshHeader.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (refreshFooter != null) {
            refreshFooter.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (contentView != null && contentView.getVisibility() != GONE) {
            MarginLayoutParams params = (MarginLayoutParams) contentView.getLayoutParams();
            int contentLeft = left + params.leftMargin;
            int contentTop = top + params.topMargin + spinner;
            contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
                contentTop + contentView.getMeasuredHeight());
        }
        if (refreshHeader != null) {
            int headerBottom = top + Math.max(spinner, 0);
            refreshHeader.getView().layout(left, headerBottom - headerHeight, right, headerBottom);
        }
        if (refreshFooter != null) {
            int footerTop = bottom + Math.min(spinner, 0);
            refreshFooter.getView().layout(left, footerTop, right, footerTop + footerHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
