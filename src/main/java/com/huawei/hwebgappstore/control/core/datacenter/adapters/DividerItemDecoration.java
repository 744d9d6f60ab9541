/*
 * Spaces RecyclerView rows by dividerHeight pixels and paints dividerColor behind each row and its
 * gap, trimmed by inset on both sides. getItemOffsets reserves the gap below every item except the
 * last, and onDraw then fills the matching rects before the items are drawn over them.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;
    private Paint dividerPaint;
    private int inset = 0;

    public DividerItemDecoration(int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
    }

    public DividerItemDecoration(int dividerHeight, int dividerColor, int inset) {
        this(dividerHeight, dividerColor);
        this.inset = inset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The last item in the adapter data gets no bottom gap. For 5 items, position 4 gets 0 and
        // positions 0 to 3 get dividerHeight.
        int position = parent.getChildLayoutPosition(view);
        int itemCount = state.getItemCount();
        if (position == (itemCount - 1)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            int top = childAt.getTop();
            int left = childAt.getLeft();
            int right = childAt.getRight();
            // Example: with dividerHeight 2 and a child bottom of 100, the rect bottom is 102;
            // with inset 16 on a child spanning 0 to 360, the rect spans 16 to 344. The last child
            // on screen is not extended.
            int bottom = ((i == childCount - 1) ? childAt.getBottom() : (childAt.getBottom() + dividerHeight));

            canvas.drawRect(left + inset, top, right - inset, bottom, dividerPaint);
        }
    }
}
