/*
 * Leaves a dividerSize gap on all four sides of every RecyclerView item and paints a rectangle in
 * dividerColor behind each child. The rectangle runs from the child's left and top edges to its
 * right and bottom edges plus dividerSize, so the colour shows in the gap to the right of and
 * below each item drawn over it.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.mcollect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private int dividerSize;
    private Paint dividerPaint;

    public RecycleViewDivider(int dividerSize, int dividerColor) {
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State mRecyclerViewState) {
        super.getItemOffsets(outRect, view, parent, mRecyclerViewState);
        outRect.set(dividerSize, dividerSize, dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // 获取RecyView元素个数
        int childCount = parent.getChildCount();

        // Only attached children are counted, so the loop paints behind the items currently laid
        // out on screen.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            c.drawRect(view.getLeft(),view.getTop(),view.getRight()+dividerSize,view.getBottom()+dividerSize,dividerPaint);
        }
    }
}
