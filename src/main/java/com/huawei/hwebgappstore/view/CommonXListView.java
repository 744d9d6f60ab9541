/*
 * Extends ListView with pull-to-refresh and pull-up or tap-to-load-more. onTouchEvent converts
 * finger movement into header visible height at the top of the list or footer bottom margin at the
 * end. On release it either starts a refresh or load and calls the XListViewListener, or springs
 * back. The spring-back runs on a shared Scroller that computeScroll applies frame by frame, with
 * scrollBackFooter choosing whether the header or the footer moves. The view registers itself as
 * its own scroll listener and forwards events to the caller's listener. The refreshing and loading
 * flags keep refresh and load from being triggered twice.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.R;

/**
 * 支持下拉刷新与上拉加载更多的ListView，
 * 在代码中可以再动态判断是否需要pull的功能
 * @filename CommonXListView.java
 */
public class CommonXListView extends ListView implements AbsListView.OnScrollListener
{
    /**最后一次触摸的纵坐标，用于判别方向*/
    private float lastY = -1;
    /**
     * A single Scroller serves both header and footer. Starting one reset replaces any reset still
     * in progress.
     */
    private Scroller scroller;
    private AbsListView.OnScrollListener scrollListener;
    private XListViewListener xListViewListener;

    /**头部View*/
    private XListViewHeader header;
    /**头部内容*/
    private RelativeLayout headerContent;
    /**头部内容高度*/
    private int headerContentHeight;

    /**底部View*/
    private XListViewFooter footer;
    /**总项数*/
    private int totalItemCount;

    /**加载标记*/
    private boolean loading;
    /**刷新状态*/
    private boolean refreshing = false;
    /**回滚对象，0为头部，1为底部*/
    private int scrollBackFooter;

    /**是否启用下拉刷新*/
    private boolean pullRefreshEnable = true;
    /**是否启用上拉加载更多*/
    private boolean pullLoadEnable;
    /**是否已增加底部FooterView*/
    private boolean footerAdded = false;

    public CommonXListView(Context context)
    {
        super(context);
        this.init(context);
    }

    public CommonXListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init(context);
    }

    public CommonXListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * 初始化头部与尾部布局
     * @param context Context
     */
    private void init(Context context)
    {
        this.scroller = new Scroller(context, new DecelerateInterpolator());

        // Calls super so the list itself receives scroll events. The overridden
        // setOnScrollListener only stores the caller's listener for forwarding.
        super.setOnScrollListener(this);

        // 创建头部，默认存在
        this.initHeader(context);

        // init footer view

        this.footer = new XListViewFooter(context);

        this.footer.setOnClickListener(new DebouncedClickListener()
        {

            @Override
            public void onDebouncedClick(View v, int value)
            {

                CommonXListView.this.startLoadMore();
            }
        });
    }

    /**
     * 初始化头部组件
     * @param context Context
     */
    private void initHeader(Context context)
    {
        this.header = new XListViewHeader(context);
        this.headerContent = (RelativeLayout) this.header.findViewById(R.id.xlistview_header_content);
        this.addHeaderView(this.header);

        // 测量头部内容高度
        this.header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                // Records the header content height after the first layout and then stops
                // listening. This height is the threshold for entering refresh and the height the
                // header rests at while refreshing.
                CommonXListView.this.headerContentHeight = CommonXListView.this.headerContent.getHeight();
                CommonXListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // 在setAdapter调用前加入底部View，只加入一次
        LogUtil2.logInfo("log");
        if (!this.footerAdded)
        {
            this.footerAdded = true;
            // The footer is added before super.setAdapter so that ListView includes it in the
            // adapter it wraps around the given one. The flag keeps it from being added twice on a
            // later setAdapter.
            this.addFooterView(this.footer);
            if(adapter.getCount() == 0)
            {
                this.footer.hide();
            }
        }

        super.setAdapter(adapter);
    }

    @Override
    public void requestLayout()
    {
        super.requestLayout();
        LogUtil2.logInfo("LOg");

        ListAdapter adapter = this.getAdapter();
        if (adapter == null)
        {
            // Returns early when no adapter has been set yet, which is before the footer has been
            // added to the list.
            return;
        }

        // The adapter returned here includes the header and footer rows, so a count above 2 means
        // at least one data row.
        boolean isLoadMore = adapter.getCount() > 2;

        if (isLoadMore && this.pullLoadEnable)
        {
            this.footer.show();
        }
        else
        {
            this.footer.hide();
        }
    }

    // ----------------操作函数--------------------------------

    /**
     * 启用下拉刷新功能
     * @param enable boolean
     */
    public void setPullRefreshEnable(boolean enable)
    {
        this.pullRefreshEnable = enable;
        if (!this.pullRefreshEnable)
        {
            this.headerContent.setVisibility(View.INVISIBLE);
        }
        else
        {
            this.headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启用加载更多后，记得设置监听器
     * @param enable boolean
     */
    public void setPullLoadEnable(boolean enable)
    {
        this.pullLoadEnable = enable;
        if (!this.pullLoadEnable)
        {
            this.footer.hide();
            // Removing the click listener stops a tap on the hidden footer from starting a load.
            this.footer.setOnClickListener(null);
        }
        else
        {
            // Clears the loading flag, which is the only place it is cleared, so a new load can
            // start after the previous one finished.
            this.loading = false;
            this.footer.show();
            this.footer.setState(0);
            this.footer.setOnClickListener(new DebouncedClickListener()
            {

                @Override
                public void onDebouncedClick(View v, int value)
                {

                    CommonXListView.this.startLoadMore();
                }
            });
        }
    }

    public boolean getRefreshState()
    {
        return this.refreshing;
    }

    /**
     * 停止刷新，头部回弹隐藏
     */
    public void stopRefresh()
    {
        if (this.refreshing)
        {
            this.refreshing = false;
            // Since refreshing is now false, resetHeader rolls the header back to height 0.
            this.resetHeader();
        }
    }

    public interface XListViewListener
    {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 增加了滑动过程中的回调方法
     */
    public static interface OnXScrollListener extends AbsListView.OnScrollListener
    {
        /**
         * 头部或底部滑动时回调，可在该方法中实现各种滑动效果
         * @param mListView 发生滑动的View
         */
        public void onXScrolling(View mListView);
    }

    /**
     * 通知滚动事件，在滑动进行中实时回调
     */
    private void notifyScrolling()
    {
        if(this.scrollListener instanceof OnXScrollListener)
        {
            OnXScrollListener scrollListener = (OnXScrollListener) this.scrollListener;
            scrollListener.onXScrolling(this);
        }

    }

    /**
     * 上滑或下滑时改变头部可视高度
     * @param delta float 上滑或下滑变化量
     */
    private void updateHeader(float delta)
    {
        // The header height changes by the damped delta and may also shrink when the finger moves
        // up.
        this.header.setVisiableHeight(delta + this.header.getVisiableHeight());
        if (this.pullRefreshEnable && !this.refreshing)
        {
            // Once the header is pulled past its content height it switches to state 1, and it
            // goes back to state 0 when pushed below. Neither happens while a refresh is running.
            if (this.header.getVisiableHeight() > this.headerContentHeight)
            {
                this.header.setState(1);
                LogUtil2.logInfo("Log");
            }
            else
            {
                this.header.setState(0);
            }
        }
        // Keeps the list pinned to its first row while the header resizes.
        this.setSelection(0);
    }

    /**
     * 停止滚动，同时头部会回弹到适当高度进行显示等
     */
    private void resetHeader()
    {
        int height = this.header.getVisiableHeight();

        LogUtil2.logInfo("Log");

        if (height == 0)
        {
            return;
        }

        // During a refresh, a header already at or below its content height is left where it is.
        if (this.refreshing && height <= this.headerContentHeight)
        {
            return;
        }

        // 正在刷新则回滚到正常显示高度headerContentHeight，否则回滚到0
        int finalHeight = 0;

        if (this.refreshing)
        {
            finalHeight = this.headerContentHeight;
        }
        if (this.refreshing && height <= this.headerContentHeight)
        {
            finalHeight = 0;
        }

        this.scrollBackFooter = 0;
        // Animates from the current height to the target over 400 ms. For example, refreshing with
        // height 300 and content height 120 scrolls by -180 to rest at 120, while not refreshing,
        // height 80 scrolls back to 0.
        this.scroller.startScroll(0, height, 0, finalHeight - height, 400);
        this.invalidate();
    }

    private void updateFooter(float delta)
    {
        int height = this.footer.getBottomMargin() + (int) delta;
        if (this.pullLoadEnable && !this.loading)
        {
            // 50 px of bottom margin is the pull threshold for load more, the same value
            // onTouchEvent checks on release.
            if (height > 50)
            {
                this.footer.setState(1);
            }
            else
            {
                this.footer.setState(0);
            }
        }
        this.footer.setBottomMargin(height);
    }

    /**
     * 停止滚动，底部会回弹到隐藏状态
     */
    private void resetFooter()
    {
        int bottomMargin = this.footer.getBottomMargin();
        if (bottomMargin > 0)
        {
            this.scrollBackFooter = 1;
            // The footer always returns to margin 0 over 400 ms. computeScroll applies the footer
            // margin because scrollBackFooter is 1.
            this.scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            this.invalidate();
        }
    }

    /**
     * 开始加载，再通知监听器
     */
    private void startLoadMore()
    {
        // Sets loading so that further pulls and releases cannot start another load until
        // setPullLoadEnable(true) clears the flag.
        this.loading = true;
        LogUtil2.logInfo("LOG");
        this.footer.setState(2);
        if (this.xListViewListener != null)
        {
            this.xListViewListener.onLoadMore();
        }
    }

    /**
     * 复写ListView的onTouchEvent，当触摸滑动时，动态改变一些头部尾部
     *
     * @param ev 触摸方式
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // -1 marks that no touch is being tracked. If a gesture arrives without its ACTION_DOWN,
        // the first event seeds lastY so the first delta is 0.
        if ((int) this.lastY == -1)
        {
            this.lastY = ev.getRawY();
        }

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.lastY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - this.lastY;
                this.lastY = ev.getRawY();
                // At the top of the list, the header resizes when it is already open or the finger
                // moves down, so pushing up on an open header shrinks it. Movement is divided by
                // 1.8 for resistance, so a 90 px drag changes the header by 50 px.
                if (this.getFirstVisiblePosition() == 0 && (this.header.getVisiableHeight() > 0 || deltaY > 0))
                {

                    // 首个item显示且头部可见或下拉，改变头部可视高度
                    this.updateHeader(deltaY / 1.8f);
                    this.notifyScrolling();//支持一些滚动效果
                }
                else if (this.getLastVisiblePosition() == this.totalItemCount - 1 && (this.footer.getBottomMargin() > 0 || deltaY < 0))
                {
                    // 最后一项可见时上拉，改变底部高度
                    this.updateFooter(-deltaY / 1.8f);
                }
                break;
            default:
                // Up, cancel and every other action end tracking so the next gesture starts fresh.
                this.lastY = -1; // 手指松开后
                if (this.getFirstVisiblePosition() == 0)
                {

                    // 刷新时手指松开，是否需要进入刷新？
                    if (this.pullRefreshEnable && this.header.getVisiableHeight() > this.headerContentHeight && !this.refreshing)
                    {
                        this.refreshing = true;
                        this.header.setState(2);
                        if (this.xListViewListener != null)
                        {
                            this.xListViewListener.onRefresh();
                        }
                    }
                    this.resetHeader();
                }
                else if (this.getLastVisiblePosition() == this.totalItemCount - 1)
                {

                    // 加载更多时手指松开，是否需要回弹到隐藏状态？
                    if (this.pullLoadEnable)
                    {
                        if (this.footer.getBottomMargin() > 50 && !this.loading)
                        {
                            this.startLoadMore();
                            LogUtil2.logInfo("mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA");
                        }
                    }
                    // The footer springs back to margin 0 whether or not a load started.
                    this.resetFooter();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll()
    {
        // 由系统在绘制时调用，根据scroller的当前位置更新头部高度或底部边距
        if (this.scroller.computeScrollOffset())
        {
            // scrollBackFooter decides which of header and footer the Scroller's y value drives.
            if (this.scrollBackFooter == 0)//头
            {
                this.header.setVisiableHeight(this.scroller.getCurrY());
            }
            else
            //底
            {
                this.footer.setBottomMargin(this.scroller.getCurrY());
            }

            // 重绘，再次请求该位置值
            this.postInvalidate();
            this.notifyScrolling();//支持一些滚动效果
        }
        super.computeScroll();
    }

    /**
     * 转发滚动状态变化到外部监听器
     * @param view AbsListView
     * @param scrollState int
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (this.scrollListener != null)
        {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Keeps the count, which includes the header and footer rows, for the last-row test in
        // onTouchEvent.
        this.totalItemCount = totalItemCount;
        // send to user's listener
        if (this.scrollListener != null)
        {
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l)
    {
        // Stores the listener instead of replacing the list's own registration, so header and
        // footer tracking keeps working and events are still forwarded.
        this.scrollListener = l;
    }

    public void setXListViewListener(XListViewListener l)
    {
        this.xListViewListener = l;
    }

    public void setRefreshTime(String time)
    {
    }

}
