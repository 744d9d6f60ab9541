/*
 * Flows children into rows across its own measured width, with horizontalSpacing between items and
 * verticalSpacing between rows. onMeasure counts rows with the same fit test that onLayout uses.
 * onMeasure also sets the measured width to the spec size, so both passes break rows at the same
 * children. The height assumes every row is as tall as the last child.
 */
package com.huawei.hwebgappstore.view;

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

//只考虑父窗体的宽度，不考虑其他Padding等
public class FixableGridLayout extends ViewGroup {
    private float horizontalSpacing = 0;
    private float verticalSpacing = 0;
    
    public FixableGridLayout(Context context) {
        super(context);
    }
    
    public FixableGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the spacings, from indices 0 and 1 of the FixableGridLayout
        // styleable; the other constructor leaves both at 0.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FixableGridLayout);
        if (arr != null) {
            horizontalSpacing = arr.getDimension(0, 0);
            verticalSpacing = arr.getDimension(1, 0);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	Log.i("layoutdev", "FixableGridLayout onLayout");
        final int parentWidth = getMeasuredWidth();
        final int count = getChildCount();
        int curTop = 0;
        int curLeft = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            Log.i("layoutdev", "FixableGridLayout>>>" + parentWidth + ">>>" + curLeft + ">>>" + width);
            // A child wider than the whole width also takes the else branch when curLeft is 0. If
            // that child is first, it starts one row down.
            if ((parentWidth - curLeft) >= width) {
                view.layout(curLeft, curTop, curLeft + width, curTop + height);
                // curLeft is an int, so the float spacing is truncated: curLeft 0, width 100 and
                // spacing 8.5 give 108.
                curLeft += width + horizontalSpacing;
            } else {
                // The drop uses the current child's height, so rows of mixed heights can overlap
                // or leave gaps.
                curTop += height + verticalSpacing;
                curLeft = 0;
                view.layout(curLeft, curTop, curLeft + width, curTop + height);
                curLeft += width + horizontalSpacing;
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Log.i("layoutdev", "FixableGridLayout onMeasure");
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        
        Log.i("layoutdev", "FixableGridLayout specWidthMode = " + specWidthMode + " ; specWidthSize = " + specWidthSize);
        
        final int count = getChildCount();
        int row = 1;
        int currentWidth = 0;
        View view = null;
        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            // Zero padding lets each child's layout params width and height resolve directly
            // against this view's own specs.
            view.measure(getChildMeasureSpec(widthMeasureSpec, 0, view.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, view.getLayoutParams().height));
            Log.i("layoutdev", "FixableGridLayout child height " + 
            		view.getMeasuredHeight() + ">>>" + view.getMeasuredWidth());
            Log.i("layoutdev", "FixableGridLayout>>>" + specWidthSize + ">>>" + currentWidth + ">>>" + view.getMeasuredWidth());
            // With width 300, spacing 10 and 100-wide children, the running width goes 110, then
            // 220. The third child sees 80 < 100 and starts row 2 at 110.
            if ((specWidthSize - currentWidth) >= view.getMeasuredWidth()) {
                currentWidth += view.getMeasuredWidth() + horizontalSpacing;
            } else {
            	Log.i("layoutdev", "FixableGridLayout switch");
                row++;
                currentWidth = 0;
                currentWidth += view.getMeasuredWidth() + horizontalSpacing;
            }
        }
        int size = 0;
        // view stays null only when there are no children, which gives height 0.
        if (view == null) {
            size = 0;
        } else {
            // Two rows of a 40-high last child with spacing 10 give 40 × 2 + 10 = 90.
            size = view.getMeasuredHeight() * row + (int) (verticalSpacing * (row - 1));
        }
        Log.i("layoutdev", "FixableGridLayout final size " + specWidthSize + ">>>" + size);
        // The width is the spec size whatever the spec mode is.
        setMeasuredDimension(specWidthSize, size);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	Log.i("layoutdev", "FixableGridLayout onDraw");
    }
    
    private List<TextView> textViews = new ArrayList<TextView>(15);
    
    @Override
    public void removeAllViews() {
    	Log.i("layoutdev", "FixableGridLayout removeAllViews");
    	textViews.clear();
        super.removeAllViews();
    }
    
}
