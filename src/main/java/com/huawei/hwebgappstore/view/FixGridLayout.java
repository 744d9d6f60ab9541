/*
 * Places children left to right in rows. A row wraps when the next child and its margin would pass
 * the screen width minus widthMargin. viewMargin goes around and between children, and paddingLeft
 * is added at each row start. onMeasure and onLayout run the same wrap test over measured child
 * sizes, so the rows counted into rows match the rows laid out. dispatchTouchEvent scrolls the
 * content vertically inside the view given to setParentView, keeping the offset in scrollY.
 * addTypedView stores a type that addView uses to shorten a child's text, and onDraw adds a bottom
 * divider.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstore.util.LogUtil;

public class FixGridLayout extends ViewGroup {

    /**
     * Set only at the end of onMeasure, so getRows reports the row count of the latest measure
     * pass, or 1 before any pass.
     */
    private int rows = 1;// 布局总的行数

    public int getRows() {
        return rows;
    }

    /**
     * Both values make addView shorten long text; only TEXT_VIEW also gives the text a white
     * background.
     */
    public static enum FixGrid_ViewType {
        TEXT_VIEW, DEFAULT_VIEW
    }

    /** 上下左右的边距 */
    protected int viewMargin = 10;
    protected int widthMargin = 0;
    protected int paddingLeft = 0;

    protected Context context;

    public FixGridLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Each setter stores its argument after DensityUtil.dip2px. Measure, layout and addView read
     * the stored value, so margins should be set before typed children are added, because their
     * text is shortened once, at add time.
     */
    public void setViewMargin(int viewMargin) {
        this.viewMargin = DensityUtil.dip2px(context, viewMargin);
    }

    public void setWidthMargin(int widthMargin) {
        this.widthMargin = DensityUtil.dip2px(context, widthMargin);
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = DensityUtil.dip2px(context, paddingLeft);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        // Every row starts at viewMargin + paddingLeft, and each child then moves the pen right by
        // its width plus viewMargin.
        int measureWidth = viewMargin + paddingLeft;// 设置边距
        int measureHeight = viewMargin;

        int screenWidth = 0;
        // When context is not an Activity, screenWidth stays 0, so every child after the first
        // wraps onto its own row.
        if (context instanceof Activity) {
            screenWidth = (DensityUtil.getScreenSize((Activity) context))[0] - widthMargin;
        }
        int childHeight = 0;
        int _rows = 1;// 记录总多少行
        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);

            child.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST));

            int childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            // The first child never wraps. With viewMargin 10, paddingLeft 0, screenWidth 300 and
            // three 100-wide children, the pen goes 10 to 120 to 230. The third child then tests
            // 230 + 100 + 10 = 340 > 300, so it wraps and the count becomes 2.
            if (i != 0) {
                if ((measureWidth + childWidth + viewMargin) > screenWidth) {// 不同行则相加
                    _rows++;
                    measureHeight = measureHeight + childHeight + viewMargin;
                    measureWidth = viewMargin + paddingLeft;
                }
            }
            measureWidth += childWidth + viewMargin;
        }
        LogUtil.d(getHeight() + "!!!!!!!!!!");
        // With viewMargin 10, a last child 40 high and 2 rows, the height set below is (10 + 40) ×
        // 2 + 10 = 110.
        rows = _rows;

        // 按最后一个子控件的高度计算总高度
        setMeasuredDimension(widthMeasureSpec, (viewMargin + childHeight) * _rows + viewMargin);
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        int count = getChildCount();
        int measureWidth = viewMargin + paddingLeft;// 设置边距
        int measureHeight = viewMargin;

        int screenWidth = 0;
        if (context instanceof Activity) {
            screenWidth = (DensityUtil.getScreenSize((Activity) context))[0] - widthMargin;
        }
        LogUtil.d(getHeight() + "!!!!!!!!!!");
        // Uses only the sizes measured in onMeasure with the same wrap test, so each child lands
        // in the row that was counted for it. A wrap moves down by the current child's height plus
        // viewMargin.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (i != 0) {
                if ((measureWidth + childWidth + viewMargin) > screenWidth) {// 不同行则相加
                    measureWidth = viewMargin + paddingLeft;
                    measureHeight = measureHeight + childHeight + viewMargin;
                }
            }

            // The child is placed at the pen position before the pen advances, so the wrap test
            // above always runs first.
            child.layout(measureWidth, measureHeight, measureWidth + childWidth, measureHeight + childHeight);

            measureWidth += childWidth + viewMargin;
        }
        LogUtil.d(getHeight() + "!!!!!!!!!!");
    }

    // 绘制分割线
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        drawDivider(canvas);
    }

    /**
     * Draws a line at getHeight() minus the divider thickness across the full width, using the
     * max_tint_gray color. A new Paint is made on each call.
     */
    public void drawDivider(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.max_tint_gray));
        int dividerHeight = DensityUtil.dip2px(context, 1.0f);
        paint.setStrokeWidth(dividerHeight);
        canvas.drawLine(0, getHeight() - dividerHeight, getWidth(), getHeight() - dividerHeight, paint);
    }

    /**
     * Returns the content to its origin and clears the drag tracking, so the next drag starts from
     * offset 0.
     */
    public void resetScroll() {
        lastTouchY = 0;
        touchDeltaY = 0;
        scrollY = 0;
        scrollTo(0, 0);
    }

    /**
     * Drag state: the last touch Y, the latest move delta, and the content offset, which is kept
     * between -getHeight() and 0.
     */
    private float lastTouchY = 0;
    private float touchDeltaY = 0;
    private int scrollY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Calling super first means children receive every event; the value returned is decided
        // separately below.
        super.dispatchTouchEvent(ev);
        boolean result = true;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            touchDeltaY = ev.getY() - lastTouchY;
            lastTouchY = ev.getY();
            // Skips the move when the content is already at the top and the finger moves down, or
            // when the parent already shows the rest of the content and the finger moves up. With
            // no parent view set, no scrolling happens.
            if (parentView != null && !((scrollY >= 0 && touchDeltaY > 0) || (parentView.getHeight() - scrollY >= getHeight() && touchDeltaY < 0))) {
                scrollY = (int) (scrollY + touchDeltaY);
                LogUtil.d("move" + scrollY);
                // Clamps the offset: scrollY -20 with a delta of -15 gives -35, within the range
                // [-getHeight(), 0].
                if (scrollY > 0) {
                    scrollY = 0;
                }
                if (scrollY < -getHeight()) {
                    scrollY = -getHeight();
                }
                // The sign is flipped because scrollY is negative, so scrollY -35 becomes
                // scrollTo(0, 35).
                scrollTo(0, -scrollY);
            }
            break;
        case MotionEvent.ACTION_UP:

            // Only ACTION_UP returns the result of a second dispatch; every other action reports
            // true.
            result = super.dispatchTouchEvent(ev);
            break;
        }
        return result;
    }

    private View parentView;

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    private FixGrid_ViewType viewType;

    /**
     * The type stays stored after this call, so later plain addView calls get the same text
     * treatment.
     */
    public void addTypedView(View child, FixGrid_ViewType viewType) {
        this.viewType = viewType;
        this.addView(child);
    }

    @Override
    public void addView(View child) {
        if (viewType == null) {
            super.addView(child);
        } else {
            if (viewType.equals(FixGrid_ViewType.TEXT_VIEW) || viewType.equals(FixGrid_ViewType.DEFAULT_VIEW)) {
                // 文字过长时截断并加省略号
                int screenWidth = (DensityUtil.getScreenSize((Activity) context))[0] - widthMargin;
                TextView textView = (TextView) child.findViewById(R.id.panding_text);
                // Character width is estimated as four fifths of the text size. For example, a
                // text size of 20 gives 16 px per character, so 30 characters estimate 480 px.
                int oneCharacterLength = (int) (textView.getTextSize() * 4 / 5);
                int textViewLength = textView.getText().length() * oneCharacterLength;
                String text = "";
                if (textViewLength + (viewMargin + paddingLeft) * 2 + DensityUtil.dip2px(getContext(), 24.0f) * 2 > screenWidth) {
                    String str = textView.getText().toString();
                    int allCharacter = textView.getText().length();
                    // Cuts at the first index whose estimated width passes 80% of the space left
                    // after margins and twice dip2px(24). If no index passes, text stays empty and
                    // only "..." is shown.
                    for (int i = 0; i < allCharacter; i++) {
                        if (i * oneCharacterLength > ((screenWidth - (viewMargin + paddingLeft) * 2 - DensityUtil.dip2px(getContext(), 24.0f) * 2) * 0.8f)) {
                            text = str.substring(0, i);
                            break;
                        }
                    }
                    textView.setText(text + "...");
                }

                if (viewType.equals(FixGrid_ViewType.TEXT_VIEW)) {
                    textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }

            super.addView(child);
        }
    }
}
