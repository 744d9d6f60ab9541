/*
 * A horizontal image pager built on ViewGroup scrolling. onLayout places the pages side by side.
 * Dragging moves the scroll X directly, and on release a Scroller animates to the next page, the
 * previous page or back to the start. computeScroll applies each animation frame and clears
 * isScrolling when the animation ends. A release within 10px of the down point counts as a tap on
 * currentPage. The page change is reported when the snap decision is made, not when the animation
 * ends.
 */
package com.huawei.hwebgappstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.huawei.hwebgappstore.util.LogUtil;

public class TopNewsViewPager extends ViewGroup
{

    private OnPageChangeListener pageChangeListener;

    private OnImageViewClickListener imageClickListener;

    /**
     * Index passed to both listeners; it changes only when a drag passes the next-page or
     * previous-page test.
     */
    private int currentPage = 0;

    /**
     * Measured width of the first child at its first layout; it is kept afterwards and used for
     * page-index arithmetic.
     */
    private int pageWidth = 0;

    private int viewMargin = 0;

    /**
     * Scroll X at the down; with endScrollX at the up, it gives the drag direction and distance.
     */
    private int startScrollX;

    private int endScrollX;

    // 按下时X轴定位  
    private int downX;
    /**
     * 动画滑动效果
     */
    private Scroller scroller;

    /**
     * 是否正在执行滑动动画
     */
    private boolean isScrolling;

    /**
     * 上次触摸的X坐标
     */
    private int lastX;

    private Context context;

    private VelocityTracker velocityTracker;


    public TopNewsViewPager(Context context)
    {
        super(context);
        initView(context);
    }

    public TopNewsViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public TopNewsViewPager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnImageViewClickListener(OnImageViewClickListener imageClickListener)
    {
        this.imageClickListener = imageClickListener;
    }

    private void initView(Context context)
    {
        initScroller(context);
    }

    /**
     * Replaces the Scroller, so an animation running on the old one is no longer followed by
     * computeScroll.
     */
    public void initScroller(Context context)
    {
        this.context = context;
        this.scroller = new Scroller(this.context);
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();
        // While the Scroller is still animating, each frame scrolls and invalidates so that
        // computeScroll runs again.
        if (this.scroller.computeScrollOffset())
        {
            scrollTo(this.scroller.getCurrX(), 0);
            postInvalidate();
        } else
        {
            isScrolling = false;
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean res;
        // Sent on every event so that parent views cannot intercept the gesture.
        requestDisallowInterceptTouchEvent(true);
        // While a snap animation runs, every event except a new down goes straight to the children
        // without moving the pager.
        if (isScrolling && event.getAction() != MotionEvent.ACTION_DOWN)
        { // 页面滑动之中触发左右切换之前，先拦截交给父类处理
            res = super.dispatchTouchEvent(event);
        } else
        {
            final int action = event.getAction();
            final int xCoordinate = Math.round(event.getX());

            addVelocityMovement(event);
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    // A down during an animation jumps to its end, so the new drag starts from a
                    // settled page.
                    if (isScrolling)
                    {
                        scroller.abortAnimation();
                        scrollTo(scroller.getFinalX(), 0);
                        isScrolling = false;
                    }
                    downX = xCoordinate;
                    startScrollX = getScrollX();
                    lastX = xCoordinate;
                    super.dispatchTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scroller.isFinished())
                    {
                        scroller.abortAnimation();
                    }
                    // Positive when the finger moves left, which scrolls forward.
                    int deltaX = lastX - xCoordinate;
                    final int scrollX = getScrollX();
                    // Dragging right past the first page, or left past the last page, moves a
                    // third as far; for example, 30px of finger travel becomes 10px.
                    if ((deltaX < 0) && (scrollX < 0))
                    { 
                        deltaX /= 3;
                    } else if ((deltaX > 0) && (scrollX >= ((getWidth() + viewMargin) * (getChildCount() - 1))))
                    { // 滑动到最后一个页面后向左边滑时deltaX > 0 ，mScrollX = getScrollX() 取值为累加>= mWidth * last child index
                        deltaX /= 3;
                    }
                    scrollBy(deltaX, 0);
                    lastX = xCoordinate;
                    super.dispatchTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap returns before the snap logic, so the pager stays at its current
                    // scroll X.
                    if (Math.abs(xCoordinate - downX) < 10)
                    {//视为点击，通知点击监听
                        if (imageClickListener != null)
                        {
                            imageClickListener.onImageClick(currentPage);
                        }
                        return super.dispatchTouchEvent(event);
                    }
                    endScrollX = getScrollX();
                    int foreScroll = endScrollX - startScrollX; // handle to right(backward) is positive , to left(forward) is negative
                    // When the scroll X is unchanged, neither branch starts an animation;
                    // isScrolling is still set, and computeScroll clears it on the next frame.
                    if (hasScrolledForward())
                    {
                        if (shouldScrollToNext())
                        {
                            // Snaps by one page width plus margin measured from where the drag began, e.g.
                            // width 1000 and dragged 300 gives 700 more.
                            scroller.startScroll(getScrollX(), 0, getWidth() + viewMargin - foreScroll , 0);
                        } else
                        {
                            // Undoes the drag and returns to the page it started from.
                            scroller.startScroll(getScrollX(), 0, -foreScroll, 0);
                        }
                    }
                    if (hasScrolledBack())
                    {
                        if (shouldScrollToPre())
                        {
                            // For example, width 1000, margin 0 and a 300px backward drag
                            // (foreScroll -300) scroll by -1000+300 = -700 more.
                            scroller.startScroll(getScrollX(), 0, -getWidth() - viewMargin - foreScroll, 0);
                        } else
                        {
                            scroller.startScroll(getScrollX(), 0, -foreScroll, 0);
                        }
                    }

                    // While the animation runs, events other than a new down bypass this handling;
                    // a down or computeScroll clears the flag once the Scroller has finished.
                    isScrolling = true;
                    postInvalidate();

                    recycleVelocityTracker();
                    return true;
            }

            res = true;
        }
        return res;
    }

    /**
     * Moves forward only if the Scroller's position is before the last page, and then only if the
     * drag is over half the width or the velocity is over 600. getCurrX here is where the last
     * snap ended (0 before any snap), so with width 1000 and no margin, a pager settled at 1000
     * moves to page (1000+1000)/1000 = 2.
     */
    private boolean shouldScrollToNext()
    {
        boolean scrollToNext = false;
        LogUtil.info("shouldScrollToNext");
        // The page index is updated and reported only after the distance/fling test passes.
        if (scroller.getCurrX() < (pageWidth + viewMargin) * (getChildCount() - 1))
        {
            if ((endScrollX - startScrollX) > getWidth() / 2 || Math.abs(getVelocity()) > 600)
            {
                // pageWidth is 0 until the first layout, and this division can throw if it runs
                // before then.
                currentPage = (scroller.getCurrX() + pageWidth + viewMargin) / (pageWidth + viewMargin);
                LogUtil.info("**currentPage**" + currentPage);
                if (pageChangeListener != null){
                    pageChangeListener.onPageSelected(currentPage);
                }
                scrollToNext = true;
            }
        }
        return scrollToNext;

    }

    /**
     * Moves back only from a positive scroll X, with the same half-width or velocity test. For
     * example, with the Scroller at 2000 and width 1000, the new page is (2000-1000)/1000 = 1.
     */
    private boolean shouldScrollToPre()
    {
        boolean scrollToPre = false;
        LogUtil.info("shouldScrollToPre");
        if (getScrollX() > 0)
        {
            if ((-endScrollX + startScrollX) > getWidth() / 2 || Math.abs(getVelocity()) > 600)
            {
                currentPage = (scroller.getCurrX() - pageWidth - viewMargin) / (pageWidth + viewMargin);
                LogUtil.info("currentPage-->" + currentPage);
                if (pageChangeListener != null){
                    pageChangeListener.onPageSelected(currentPage);
                }
                scrollToPre = true;
            }
        }
        return scrollToPre;
    }

    private boolean hasScrolledForward()
    {
        return endScrollX > startScrollX; // handle to right(less than 0) is positive , to left(more than 0) is negative
    }

    private boolean hasScrolledBack()
    {
        return endScrollX < startScrollX;
    }

    private float getVelocity()
    {
        // The argument 500 gives pixels per 500 ms, so the 600 threshold means 1200 px/s.
        velocityTracker.computeCurrentVelocity(500);
        return velocityTracker.getXVelocity(); // > 0 to right-backward , < 0 to left-forward
    }

    private void recycleVelocityTracker()
    {
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void addVelocityMovement(MotionEvent event)
    {
        // The tracker is created on the first event after a recycle, so each completed drag starts
        // with fresh samples.
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener)
    {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewMargin(int viewMargin)
    {
        this.viewMargin = viewMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

        // Example with width 1000 and margin 20: pages start at 20, 1040 and 2060, and each sits
        // 20px down.
        int childLeft = viewMargin;
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childBotoom = child.getMeasuredHeight() + viewMargin;
            if (pageWidth ==0){
                pageWidth = child.getMeasuredWidth();
            }
            child.layout(childLeft, viewMargin, childLeft + childWidth,
                    childBotoom);
            // Pages sit side by side with viewMargin before each one, and scrolling steps by
            // getWidth() plus that margin.
            childLeft += childWidth + viewMargin;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            // Each page gets the pager's own specs, so each page is measured as large as the
            // pager.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnPageChangeListener
    {
        void onPageSelected(int page);
    }

    public interface OnImageViewClickListener
    {
        void onImageClick(int currentPage);
    }


}
