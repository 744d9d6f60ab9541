/*
 * Lays children out as a flow that wraps to a new line when the remaining width is smaller than
 * the next child. Horizontal and vertical spacing come from the FixableGridLayout style attributes
 * and default to 0. onMeasure uses the same wrap test as onLayout, so the number of lines it
 * counts matches where onLayout places children. Each line is assumed to be as tall as the last
 * child.
 */
package com.huawei.hwebgappstore.view.fix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

import java.util.ArrayList;
import java.util.List;

public class FixableGridLayout extends ViewGroup {
    private float horizontalSpacing = 0;
    private float verticalSpacing = 0;
    private List<TextView> textViews = new ArrayList<TextView>(15);

    public FixableGridLayout(Context context) {
        super(context);
    }

    public FixableGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0 and 1 are the first two attributes of the FixableGridLayout styleable; missing
        // ones default to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixableGridLayout);
        if (a != null) {
            horizontalSpacing = a.getDimension(0, 0);
            verticalSpacing = a.getDimension(1, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("layoutdbg", "FixableGridLayout onLayout");
        // Example: width 1000, spacing 20, children 300 wide: lefts are 0, 320 and 640, then 1000
        // - 960 = 40 < 300, so the fourth child starts a new line.
        int viewRight = this.getMeasuredWidth();
        int currentTop = 0;
        int currentLeft = 0;
        int width, height;

        int childCount = this.getChildCount();
        View childView;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            width = childView.getMeasuredWidth();
            height = childView.getMeasuredHeight();
            Log.i("layoutdbg", "FixableGridLayout>>>" + viewRight + ">>>" + currentLeft + ">>>" + width);
            if (viewRight - currentLeft >= width) {
                childView.layout(currentLeft, currentTop, currentLeft + width, currentTop + height);
            } else {
                // The float spacing is truncated when added to the int position; the line advance
                // uses the height of the child that wraps.
                currentTop += height + verticalSpacing;
                currentLeft = 0;
                childView.layout(currentLeft, currentTop, currentLeft + width, currentTop + height);
            }
            currentLeft += width + horizontalSpacing;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Log.i("layoutdbg", "FixableGridLayout onMeasure");
        int specWidthSize = 0;
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        specWidthSize = MeasureSpec.getSize(widthMeasureSpec);

        Log.i("layoutdbg", "FixableGridLayout specWidthMode = " + specWidthMode + " ; specWidthSize = " + specWidthSize);

        View lastChildView = null;
        int currentLeft = 0;
        int line = 1;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            lastChildView = getChildAt(i);
            // Children get standard specs from their own layout params and the unchanged parent
            // specs.
            lastChildView.measure(getChildMeasureSpec(widthMeasureSpec, 0, lastChildView.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lastChildView.getLayoutParams().height));

            Log.i("layoutdbg", "FixableGridLayout child height " + lastChildView.getMeasuredHeight() + ">>>" + lastChildView.getMeasuredWidth());

            Log.i("layoutdbg", "FixableGridLayout>>>" + specWidthSize + ">>>" + currentLeft + ">>>" + lastChildView.getMeasuredWidth());

            // A first child wider than the spec already counts as a second line, matching
            // onLayout, which pushes it down one line.
            if (specWidthSize - currentLeft >= lastChildView.getMeasuredWidth()) {
                currentLeft += lastChildView.getMeasuredWidth() + horizontalSpacing;
            } else {
                Log.i("layoutdbg", "FixableGridLayout switch");
                currentLeft = 0;
                currentLeft += lastChildView.getMeasuredWidth() + horizontalSpacing;
                line++;
            }
        }
        int layoutHeight = 0;
        if (lastChildView != null) {
            // Height is last child height times lines plus spacing between lines, e.g. 3 lines of
            // 80 px with 12.5 spacing give 240 + 25 = 265; with no children it is 0.
            layoutHeight = lastChildView.getMeasuredHeight() * line + (int) (verticalSpacing * (line - 1));
        }
        Log.i("layoutdbg", "FixableGridLayout final size " + specWidthSize + ">>>" + layoutHeight);
        setMeasuredDimension(specWidthSize, layoutHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("layoutdbg", "FixableGridLayout onDraw");
    }

    @Override
    public void removeAllViews() {
        Log.i("layoutdbg", "FixableGridLayout removeAllViews");
        // textViews is cleared together with the children.
        textViews.clear();
        super.removeAllViews();
    }
}
