/*
 * Lays children out as a flow that wraps into rows across the screen width minus widthMargin, with
 * viewMargin gaps and a left inset of viewMargin plus paddingLeft. It can also scroll its own
 * content vertically inside parentView: it intercepts drags past the touch slop, scrolls by the
 * finger delta clamped to getScrollRange, flings through a Scroller on release, and computeScroll
 * clamps that animation. addViewWithType shortens texts estimated too wide for the screen before
 * adding. The margin setters convert dp to px and affect the next measure and layout pass. A 1 dp
 * divider is drawn along the bottom edge.
 */
package com.huawei.hwebgappstore.view.fix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;

public class FixGridLayout extends ViewGroup {

    /**
     * Row count from the latest onMeasure pass.
     */
    private int rowCount = 1;
    // 设置行间距
    protected int viewMargin = 10;
    /**
     * Pixels taken off the screen width before rows are wrapped.
     */
    protected int widthMargin = 0;
    protected int paddingLeft = 0;
    protected Context context;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private Scroller scroller;
    private int touchSlop;

    private int scrollTotal = 0;//累计的滑动距离
    /**
     * Set by addViewWithType and kept, so it also applies to later plain addView calls.
     */
    private FixGridViewType viewType;

    /**
     * 判断父类或者包裹类
     */
    private View parentView;

    public int getRowCount() {
        return rowCount;
    }

    /**
     * This constructor also calls initScroller, so touch and scroll paths work for views built this
     * way.
     */
    public FixGridLayout(Context context) {
        super(context);
        this.context = context;
        initScroller();
    }

    public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initScroller();
    }

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
    }

    public void setViewMargin(int margin) {
        int margins = DensityUtil2.dip2px(context, margin);
        viewMargin = margins;
    }

    public void setWidthMargin(int margin) {
        int margins = DensityUtil2.dip2px(context, margin);
        widthMargin = margins;
    }

    public void setPaddingLeft(int marginLeft) {
        int margins = DensityUtil2.dip2px(this.context, marginLeft);
        this.paddingLeft = margins;
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Counts rows with the same wrap rule as onLayout. Example with a 1080 px screen,
        // viewMargin 10, paddingLeft 0 and 300 px children: the running width goes 10, 320, 630,
        // 940; the fourth child needs 940 + 300 + 10 = 1250 > 1080, so it starts row two.
        int nChildCount = getChildCount();
        int lastWidth = 0;//当前想加的宽

        lastWidth += viewMargin + paddingLeft;//向右偏移
        int totalWidth = 0;
        int height = 0;
        // With a context that is not an Activity, totalWidth stays 0, so every child after the
        // first starts a new row.
        if (context instanceof Activity) {
            totalWidth = DensityUtil2.getScreenSize((Activity) this.context)[0] - widthMargin;
        }
        if (context instanceof Activity) {
            totalWidth = DensityUtil2.getScreenSize((Activity) this.context)[0] - widthMargin;
        }
        int rowCount = 1;//行数
        for (int i = 0; i < nChildCount; i++) {
            View view = getChildAt(i);
            // The parent spec sizes are decoded and wrapped in AT_MOST specs; an unspecified height
            // stays unspecified.
            view.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                            MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                                    ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
            int listWidth = view.getMeasuredWidth();
            // Height ends as the last child's measured height, so all rows are assumed to be
            // equally tall.
            height = view.getMeasuredHeight();
            // The first child never wraps, even when it is wider than the available width.
            if (i != 0 && (lastWidth + listWidth + viewMargin > totalWidth)) {//换行
                lastWidth = viewMargin + paddingLeft;
                rowCount += 1;//行数加一
            }
            lastWidth += (viewMargin + listWidth);
        }
        LogUtil2.logInfo(getHeight() + "!!!!!!!!!!");
        this.rowCount = rowCount;

        int totalHeights = 0;
        for (int i = 0; i < rowCount; i++) {
            totalHeights = totalHeights + (viewMargin + height);
        }

        // Total height is rows times (viewMargin + height) plus one closing margin; with two rows
        // of 80 px and a margin of 10 that is 2 * 90 + 10 = 190.
        totalHeights = totalHeights + viewMargin;
        setMeasuredDimension(widthMeasureSpec, totalHeights);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int nRowTotal = this.getChildCount();
        int lastWidth = 0;
        int nLastHeight = 0;
        int totalWidth = 0;
        lastWidth += viewMargin + paddingLeft;//偏移
        // Rows start one viewMargin below the top; a wrap moves down by the margin plus the height
        // of the child that wraps.
        nLastHeight += viewMargin; // 高
        if (context instanceof Activity) {
            totalWidth = DensityUtil2.getScreenSize((Activity) this.context)[0] - widthMargin;
        }
        LogUtil2.logInfo(getHeight() + "!!!!!!!!!!");
        for (int i = 0; i < nRowTotal; i++) {
            View view = getChildAt(i);
            int nWidth = view.getMeasuredWidth();
            int nHeight = view.getMeasuredHeight();

            if (i != 0 && (lastWidth + nWidth + viewMargin > totalWidth)) {//换行
                lastWidth = viewMargin + paddingLeft;
                nLastHeight = nLastHeight + viewMargin + nHeight;
            }
            //左上右下
            view.layout(lastWidth, nLastHeight, lastWidth + nWidth, nLastHeight + nHeight);
            lastWidth += (viewMargin + nWidth);
        }
        LogUtil2.logInfo(getHeight() + "!!!!!!!!!!");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBottomLine(canvas);
    }

    /**
     * 画下面的分隔线
     *
     * @param canvas
     */
    public void drawBottomLine(Canvas canvas) {
        // The line is 1 dp thick and sits 1 dp above the bottom edge so the stroke is not clipped.
        Paint framePaint = new Paint();
        framePaint.setColor(this.context.getResources().getColor(R.color.max_tint_gray));
        int view_pixel = DensityUtil2.dip2px(this.context, 1.0F);
        framePaint.setStrokeWidth(view_pixel);

        canvas.drawLine(0, getHeight() - view_pixel, getWidth(), getHeight() - view_pixel, framePaint);
    }

    /**
     * Clears drag state and returns the content to the top.
     */
    public void resetScroll() {
        lastTouchY = 0;
        deltaY = 0;
        scrollTotal = 0;
        scrollTo(0, 0);
    }

    private float lastTouchY;
    private float deltaY;//每次滑动的距离

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Movements are tracked even while the gesture is not intercepted, so a later fling has
        // the full history.
        addVelocityMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops a fling that is still running.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                int disY = (int) ev.getY() - (int) lastTouchY;

                // lastTouchY is not updated here, so the distance is measured from the down point;
                // beyond the touch slop the gesture is taken over.
                if (Math.abs(disY) > touchSlop) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                recycleVelocityTracker();
                break;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down that touches a screen edge is declined, so the rest of that gesture is not
        // delivered here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        addVelocityMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                deltaY = ev.getY() - lastTouchY;
                lastTouchY = ev.getY();

                // Without a parentView there is no scroll range, so moves only update the tracked
                // position.
                if (parentView != null) {
                    // Clamps the step so scrollY stays within 0 and the range. Example: scrollY 20
                    // with the finger moving down 50 gives 20 - 50 < 0, so deltaY becomes 20 and
                    // the content lands at 0.
                    if (getScrollY() - deltaY < 0) {
                        deltaY = getScrollY();
                    }

                    if (getScrollY() - deltaY > getScrollRange()) {
                        deltaY = getScrollY() - getScrollRange();
                    }

                    scrollBy(0, -(int) deltaY);
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                // Releases slower than the system minimum are not flung; the velocity is negated
                // because an upward swipe scrolls content down.
                if (Math.abs(velocityY) > minFlingVelocity) {
                    fling(-velocityY);
                }
                break;
            }
        }
        return true;
    }

    public void fling(int velocityY) {
        if (parentView != null) {
            // Holds the parent's inner height; when that fits this whole view there is nothing to
            // scroll.
            int paddingBottom = parentView.getHeight() - parentView.getPaddingBottom() - parentView.getPaddingTop();
            int height = getHeight();
            if (paddingBottom >= height) {
                return;
            }

            // Bounds allow overshoot of half the height at both ends, which computeScroll then
            // clamps. Example: height 600 in a 400 px parent gives bounds -300 to 500, clamped to
            // 0 to 200.
            scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, -height / 2,
                    Math.max(0, height - paddingBottom) + height / 2);
            awakenScrollBars(scroller.getDuration());
            invalidate();
        }
    }

    private int getScrollRange() {
        int scrollRange = 0;
        if (parentView != null) {
            // The range is this view's height minus the parent's inner height, never below 0, and
            // 0 while no parent is set.
            int childSize = parentView.getHeight() - parentView.getPaddingBottom() - parentView.getPaddingTop();
            int parentSpace = getHeight();
            scrollRange = Math.max(0, parentSpace - childSize);

        }
        return scrollRange;
    }

    private void addVelocityMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Each frame of a running fling is clamped to the scroll range and another invalidate is
        // posted until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (y < 0) {
                y = 0;
            }

            if (y > getScrollRange()) {
                y = getScrollRange();
            }

            scrollTo(x, y);
            postInvalidate();
        }
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }


    /**
     * 添加相应类型的view
     *
     * @param view
     * @param type
     */
    public void addViewWithType(View view, FixGridViewType type) {
        // The type must be set before adding, because addView reads it to decide on truncation.
        this.viewType = type;
        this.addView(view);
    }

    /**
     * The screen width in px; a context that is not an Activity falls back to the display metrics.
     */
    protected int screenWidthPx() {
        return context instanceof Activity
                ? DensityUtil2.getScreenSize((Activity) this.context)[0]
                : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void addView(View child) {
        // Without a type, children are added unchanged.
        if (viewType == null) {
            super.addView(child);
            return;
        }
        // Both types require the child to contain a TextView with id panding_text.
        if (viewType.equals(FixGridViewType.TEXT_VIEW) || viewType.equals(FixGridViewType.DEFAULT_VIEW)) {
            int totalWidth = screenWidthPx() - widthMargin;//获取屏幕宽
            TextView tv = (TextView) child.findViewById(R.id.panding_text);
            //估算每个字符的宽度
            int textTotalSize = (int) (tv.getTextSize() * 4 / 5);
            //相加得到字符串的宽度
            int textTotalWidth = tv.getText().length() * textTotalSize;

            int lastWidth = 0;//当前想加的宽

            // Reserves both side insets plus 24 dp of padding on each side.
            lastWidth += (viewMargin + paddingLeft) * 2;//偏移
            lastWidth += DensityUtil2.dip2px(getContext(), 24F) * 2;//加上设置的padding大小
            /**
             * 判断字符串宽度大于屏幕宽度
             */
            String fullText = tv.getText().toString();
            String truncatedText = "";
            // Example: 30 chars at 32 px is 960; with a 1080 px width and 164 px reserved, 1124 >
            // 1080, so the text is cut at the first index where num * 32 exceeds (1080 - 164) *
            // 0.8 = 732.8, which is 23.
            if (textTotalWidth + lastWidth > totalWidth) {
                //用字符数算百分比,找到大概位置
                for (int num = 0; num < tv.getText().length(); num++) {
                    if (num * textTotalSize > (totalWidth - lastWidth) * 0.8F) {
                        truncatedText = fullText.substring(0, num);
                        break;
                    }
                }
                // If no index passes the limit, truncatedText stays empty and only the ellipsis is
                // shown.
                tv.setText(truncatedText + "...");
            }
            // Only TEXT_VIEW children get a white background.
            if (viewType.equals(FixGridViewType.TEXT_VIEW)) {
                tv.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
        super.addView(child);
    }

    public enum FixGridViewType {
        TEXT_VIEW,
        DEFAULT_VIEW,
    }
}
