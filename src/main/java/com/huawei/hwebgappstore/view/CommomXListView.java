/*
 * ListView that adds a pull-down refresh header and a footer that loads more when pulled up or
 * tapped. onTouchEvent follows the finger: at the top it grows the header through
 * updateHeaderHeight, and at the bottom it grows the footer's bottom margin. On release,
 * finishTouch decides whether to start a refresh or a load and reports it to the
 * OnRefreshListener2. The header springs back through a Scroller that resetHeaderHeight starts and
 * computeScroll steps frame by frame. Callers end each cycle with stopRefreshing or stopLoadMore,
 * which clear the busy flags so the next gesture can trigger again.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.R;

/**
 * 支持下拉刷新、上滑加载的ListView
 */
public class CommomXListView extends ListView implements OnScrollListener, ScrollStateCallback {
    /**
     * -1 means no raw Y is recorded; onTouchEvent seeds it from the first event it sees and
     * finishTouch resets it.
     */
    private float lastRawY = -1;
    // 是否支持下拉刷新
    private boolean pullRefreshEnabled = true;
    private OnRefreshListener2 xListViewListener;
    private boolean pullLoadEnabled;
    //在刷新中。
    private boolean refreshing = false;
    private boolean loadingMore;
    //用于监听第一条数据展示的情况，header显示的相关
    private AbsListView.OnScrollListener scrollListener;
    // -- header view
    private XListViewHeader headerView;
    // header view content, use it to calculate the Header's height. And hide it when disable pull refresh.
    private RelativeLayout headerContent;
    //header的高度
    private int headerContentHeight;
    //adapter是否已经被设置
    private boolean adapterSet = false;
    // 偏移量
    private int headerOffset = 0;

    /**
     * Added as the last row by the first setAdapter call; its bottom margin stretches as the list
     * is pulled up past the end.
     */
    private XListViewFooter footerView;
    // total list items, used to detect is at the bottom of Listview.
    private int totalItemCount;
    // 滚动标识位
    private int scrollFlag;
    private Scroller scroller;
    private float lastY = 0;
    /**
     * Read only in the three-argument constructor; with the other two it stays 0, so any nonzero
     * vertical move sets scrollDirection.
     */
    private int touchSlop;
    //下拉刷新监听
    private DownPressListener downPressListener;

    // 处于上下拉展示header与footer时的箭头方向
    private int scrollDirection = 0;
    // 指示header是否显示
    private boolean headerShow = true;
    // 上下拉操作监听
    private OnScrollDirectionListener scrollDirectionListener;

    public CommomXListView(Context context) {
        super(context);
        init(context);
    }

    public CommomXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommomXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
        init(context);

    }

    private void init(Context context) {
        // The Scroller animates the header height; the DecelerateInterpolator slows the
        // spring-back near its end.
        scroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to user's listener (as a proxy).
        super.setOnScrollListener(this);
        // init header view
        initHeader(context);
        // init footer view
        footerView = new XListViewFooter(context);
        // Tapping the footer starts a load in the same way as a long enough pull.
        footerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int position) {
                onFooterClick();
            }
        });
    }

    /**
     * The header is added before any adapter, so it stays row 0. Its height is only known after
     * the first layout, so a one-shot global layout listener reads it. Until then
     * headerContentHeight is 0 and any pulled height counts as past the threshold. Example:
     * content 110 px with offset 10 gives 120.
     */
    private void initHeader(Context context) {
        headerView = new XListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        addHeaderView(headerView);
        // 由来自ViewTreeObserver的不同回调类型定义一个接口。你应该通过这些方法的实现，当一个ViewTreeObserver初始化，或是当它的视图树中发生了全局性的更改时
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 当视图树的布局，包括可见性及内容发生改变时，addOnGlobalLayoutListener方法会被调用
                        headerContentHeight = headerContent.getHeight() + headerOffset;
                        // 移除观察者，aPI16之前使用removeGlobalOnLayoutListener方法
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * The footer shows only when pull-load is on and the wrapped adapter, which counts the header
     * and footer rows, has more than 2 rows. With 2 rows (no data item) it hides.
     */
    @Override
    public void requestLayout() {
        LogUtil2.logInfo("Log");
        super.requestLayout();
        // 根据是否开启上拉加载及数据量显示或隐藏foot
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            if (pullLoadEnabled && adapter.getCount() > 2) {
                footerView.show();
            } else {
                footerView.hide();
            }
        }
    }

    /**
     * 设置列表表数据
     *
     * @param adapter 列表数据
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!adapterSet) {
            adapterSet = true;
            // The footer goes in once, after any header, so it stays the last row.
            addFooterView(footerView);
            // The adapter must be non-null here because getCount is called on it; an empty first
            // adapter hides the footer at once.
            if (adapter.getCount() == 0) {
                footerView.hide();
            }
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否支持下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        // INVISIBLE keeps the header content's layout space. While this flag is off,
        // updateHeaderHeight sets no state and finishTouch starts no refresh.
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否开启上拉加载
     */
    public void setPullLoadEnable(boolean enable) {
        // The result of canScrollDown is not used here; footer visibility follows on the next
        // requestLayout.
        pullLoadEnabled = enable;
        canScrollDown();
    }

    /**
     * 判断是否显示底部更多
     */
    public void updatePullLoadState() {
        if (getAdapter() != null) {
            // The row count minus the header and footer rows must be a positive multiple of 10.
            // 22 rows (20 items) enables pull-load; 26 rows disables it.
            if (getAdapter().getCount() > 2 && (getAdapter().getCount() - 2) % 10 == 0) {
                setPullLoadEnable(true);
            } else {
                setPullLoadEnable(false);
            }
        } else {
            setPullLoadEnable(false);
        }
    }

    /**
     * 按传入的分页值判断是否开启上拉加载
     */
    public void updatePullLoadStateByPage(int multiCount, int startCount) {
        if (getAdapter() != null) {
            // startCount must be nonzero whenever the count exceeds multiCount, or the integer
            // modulo throws. multiCount 2 with startCount 10 matches updatePullLoadState.
            if (getAdapter().getCount() > multiCount && (getAdapter().getCount() - multiCount) % startCount == 0) {
                setPullLoadEnable(true);
            } else {
                setPullLoadEnable(false);
            }
        } else {
            setPullLoadEnable(false);
        }
    }

    /**
     * 停止正则刷新
     */
    public void stopRefreshing() {
        // Only an active refresh is reset; with refreshing now false, resetHeaderHeight animates
        // the header toward headerOffset.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * 判断是否还在刷新中
     */
    public boolean getRefreshState() {
        return refreshing;
    }

    /**
     * 停止正在加载
     */
    public void stopLoadMore() {
        if (loadingMore == true) {
            loadingMore = false;
            // State 0 is the same footer state that updateFooterHeight sets for a short pull, so a
            // new pull can raise it to 1 again.
            footerView.setState(0);
        }
    }

    /**
     * Only a listener that also implements HeaderScrollListener gets header height changes,
     * reported during drags and on each Scroller step.
     */
    private void notifyScrollListener() {
        if (this.scrollListener instanceof HeaderScrollListener) {
            ((HeaderScrollListener) this.scrollListener).onHeaderScroll(this);
        }
    }

    /**
     * 滑动更新头部高度
     */
    public void updateHeaderHeight(float delta) {
        // A negative delta from an upward drag shrinks the header. With headerContentHeight 120, a
        // visible height of 130 sets state 1 and 100 sets state 0. States are left alone while
        // refreshing, so the state set when the refresh began stays.
        if (headerShow) {
            headerView.setVisiableHeight(delta + headerView.getVisiableHeight());
        }
        // 支持下拉刷新的时候，推动的高度 大于原header高度
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisiableHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                LogUtil2.logInfo("Log");
                headerView.setState(0);
            }
        }
        setSelection(0); // 通过设置第0个item可见来达到滚动的效果

    }

    /**
     * 重置头部高度
     */
    private void resetHeaderHeight() {
        LogUtil2.logInfo("Log");
        // Returns early when the header is already hidden, or while refreshing at or below full
        // height. Otherwise it animates from the current height to finalHeight plus headerOffset
        // over 400 ms. Example: refreshing, height 200, headerContentHeight 120, offset 0 gives dy
        // -80 and ends at 120; when not refreshing it ends at 0.
        int height = headerView.getVisiableHeight();
        // 已经展示好了
        if (height == 0) {
            LogUtil2.logInfo("Log");
            return;
        }
        // 还在刷新的时候，下拉推住
        if (refreshing && height <= headerContentHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // 如果是刷新状态的话，展示到刷新状态的的高度
        if (refreshing && height > headerContentHeight) {
            finalHeight = headerContentHeight;
        }
        scrollFlag = 0; // 展示实际header的高度
        scroller.startScroll(0, height, 0, finalHeight + headerOffset - height, 400);
        // 表示推荐当前View刷新屏幕，不过不一定马上执行
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // delta is positive when the finger moves up, because the caller negates it. Example:
        // margin 30 plus delta 25 gives 55, which is over 50, so state 1. The margin is applied
        // even when pull-load is off or a load is running.
        float height = footerView.getBottomMargin() + delta;
        if (pullLoadEnabled && !loadingMore) {
            // More than 50 px (bottom margin plus delta) means a release would load more.
            if (height > 50) { // height enough to invoke load
                // more.
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin((int) height);
    }

    private void onFooterClick() {
        // loadingMore blocks further loads until stopLoadMore; the listener receives itself as the
        // argument.
        loadingMore = true;
        footerView.setState(2);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore(xListViewListener);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN was not seen here, so the first MOVE gives a delta of
        // 0 instead of a jump measured from -1.
        if ((int) lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下事件
                // 记录当前按键与按下的坐标。区分左右滑还是上下滑的操作
                lastY = ev.getY();
                lastRawY = ev.getRawY();
                // 上下滑通知
                if (downPressListener != null) {
                    downPressListener.onDownPress();
                }
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                if ((Math.abs(ev.getY() - lastY) > touchSlop)) {// 表面是上下移动，不考虑左右移动
                    // 方向位移的箭头相反
                    if (ev.getY() - lastY >= 0) {
                        scrollDirection = 2;
                    } else {
                        scrollDirection = 1;
                    }
                }
                lastY = ev.getY();
                // The drag distance uses screen coordinates. Example: raw Y 500 then 590 gives
                // deltaY 90, so the header grows by 50 px (90 / 1.8).
                final float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                // 当前条状列表滑到了顶部了
                if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 设置当前header高度
                    updateHeaderHeight(deltaY / 1.8F);
                    // 对header View 进行监听，其实就是因为上面的布局的高度变化了
                    notifyScrollListener();
                }
                // 当前条状列表下滑到底部了，设置到底部
                else if (
                        getLastVisiblePosition() == totalItemCount - 1
                                && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / 1.8F);
                }
                break;
            default: // 超出上面记录的范围值，重置为初始值
                // ACTION_UP, ACTION_CANCEL and any other action code all reach this branch and end
                // the gesture.
                finishTouch();
                break;
        }
        // Every event still reaches super, so normal list scrolling and clicks continue alongside
        // the pull.
        return super.onTouchEvent(ev);

    }

    /**
     * Callback names run opposite to the finger: an upward move (1) calls onPullDown and a
     * downward move (2) calls onPullUp.
     */
    private void finishTouch() {
        // 手指抬起后通知
        if (1 == scrollDirection) {
            if (scrollDirectionListener != null) {
                scrollDirectionListener.onPullDown();
            }
        } else if (2 == scrollDirection) {
            if (scrollDirectionListener != null) {
                scrollDirectionListener.onPullUp();
            }
        }
        lastRawY = -1; // reset
        // 当前条状列表已经滑到了顶部了
        if (getFirstVisiblePosition() == 0) {
            // 设置了按下监听时延迟处理
            if (downPressListener != null) {
                // With a DownPressListener, the refresh check waits 50 ms on the header's message
                // queue; the resetHeaderHeight call below runs before it.
                headerView.postDelayed(new Runnable() {
                    public void run() {
                        if (pullRefreshEnabled // 下拉刷新
                                && headerView.getVisiableHeight() > headerContentHeight
                                && !refreshing) {
                            // refreshing is set before the callback, so stopRefreshing called from
                            // inside onRefresh takes effect.
                            refreshing = true;
                            headerView.setState(2);
                            if (xListViewListener != null) {
                                xListViewListener.onRefresh();
                            }

                        }
                    }
                }, 50L);

            } else {
                if (pullRefreshEnabled // 下拉刷新
                        && headerView.getVisiableHeight() > headerContentHeight
                        && !refreshing) {
                    // refreshing is set before resetHeaderHeight runs, so the header settles at
                    // full height instead of hiding.
                    refreshing = true;
                    headerView.setState(2);
                    if (xListViewListener != null) {
                        xListViewListener.onRefresh();
                    }

                }
            }
            resetHeaderHeight();
        }
        // 当前条状列表已经滑到了底部了
        else if (getLastVisiblePosition() == totalItemCount - 1) {
            //加载更多
            if (pullLoadEnabled && footerView.getBottomMargin() > 50 && !loadingMore) {
                // Uses the same 50 px margin threshold at which updateFooterHeight sets state 1.
                onFooterClick();
            }
        }
        // The footer margin snaps back to 0 on every release, without animation.
        footerView.setBottomMargin(0);

    }

    @Override
    public void computeScroll() {
        // While the animation runs, each step sets the header height to the current Y, and
        // postInvalidate schedules the next computeScroll.
        if (scroller.computeScrollOffset()) {
            // mScrollFlag = 0 代表回到headerView实际高度，否则代表回到headerView原本的高度，不过可能没显示出来
            if (scrollFlag == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollListener();
        }
        super.computeScroll();
    }

	/**
	 * 判断是否已滚动到底部且最后一个item完全可见
 	 * */
    @Override
    public boolean canScrollDown() {
        // True only when pull-load is on, the list is non-empty, and the last row (the footer,
        // which getCount includes) is visible with its bottom within the measured height. Example:
        // measured height 800 with footer bottom 790 gives true; 820 gives false. The child index
        // subtracts the first visible position because getChildAt counts only on-screen children.
        if (!pullLoadEnabled) {
            return false;
        }
        if (getCount() == 0) {
            LogUtil2.logInfo("LOG");
            return false;
        }
        // 最后一个可见的item,是否完全可见,通过measureHeight()与最后一个childView的Bottom属性的大小偏移
        return (
                getLastVisiblePosition() == getCount() - 1
                        && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                        && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight());
    }

	/**
	 * 始终返回false
	 * */
    @Override
    public boolean canScrollUp() {
        return false;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stores the caller's listener instead of passing it to super, since init already
        // registered this view there; the two methods below forward every callback to it.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 记录总条目数并转发给scrollListener
     *
     * @param view             被滑动的View
     * @param firstVisibleItem 被滑动的View的第一个item
     * @param visibleItemCount 可见的item数量
     * @param totalItemCount   总共的item数量
     */
    @Override
    public void onScroll(
            AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for onTouchEvent and finishTouch, which treat "last visible == totalItemCount - 1"
        // as the bottom of the list.
        this.totalItemCount = totalItemCount;
        // 回调业务逻辑
        if (scrollListener != null) {
            scrollListener.onScroll(
                    view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 用于上下拉的接口
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore(IXListViewListener listener);
    }

    public interface OnRefreshListener2 {
        /**
         * 下拉刷新
         */
        void onRefresh();

        /**
         * 上拉或点击底部加载更多；参数为注册到列表上的监听本身
         */
        void onLoadMore(OnRefreshListener2 refreshListener);
    }

    /**
     * 上下拉相互操作
     */
    public interface OnScrollDirectionListener {
        /**
         * 上拉
         */
        public void onPullUp();

        /**
         * 下拉
         */
        public void onPullDown();
    }

    /**
     * 监听header滑动
     */
    public interface HeaderScrollListener extends OnScrollListener {
        public void onHeaderScroll(View headerView);
    }

    /**
     * 拉伸时监听
     */
    public interface DownPressListener {
        public abstract void onDownPress();
    }

    public void setXListViewListener(OnRefreshListener2 listener) {
        xListViewListener = listener;
    }

    /**
     * 设置下推刷新监听
     *
     * @param downPressListener 下推刷新
     */
    public void setXListViewDownPressListener(DownPressListener downPressListener) {
        this.downPressListener = downPressListener;
    }

    /**
     * ListView更新刷新时间,空实现
     *
     * @param timeStr 时间串
     */
    public void setRefreshTime(String timeStr) {

    }

    /**
     * 获取XListViewHeader 对象
     *
     * @return xListViewHeader
     */
    public XListViewHeader getmHeaderView() {
        return headerView;
    }

    /**
     * 设置header偏移量
     *
     * @param headerOffset 偏移量
     */
    public void setHeaderViewOffset(int headerOffset) {
        // The header's first layout callback reads this value, so it must be set before the first
        // layout to count in headerContentHeight. resetHeaderHeight also adds it to every
        // spring-back target.
        this.headerOffset = headerOffset;
    }

    /**
     * 设置上拉或者下拉主操作监听
     *
     * @param scrollDirectionListener 上拉或者下拉主操作监听
     */
    public void setOnScrollDirectionListener(OnScrollDirectionListener scrollDirectionListener) {
        this.scrollDirectionListener = scrollDirectionListener;
    }

    /**
     * 设置显示或者隐藏
     *
     * @param listviewHeaderShow 是否显示 boolean
     */
    public void setListviewHeaderShow(boolean listviewHeaderShow) {
        // When false, drags no longer change the header height, but header states and
        // setSelection(0) still run.
        this.headerShow = listviewHeaderShow;
    }
}
