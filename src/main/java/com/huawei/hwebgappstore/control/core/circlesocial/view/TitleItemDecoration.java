/*
 * Draws letter headers over a list of users to mention. startsGroup decides from the users list
 * alone whether an adapter position is the first of its tag. getItemOffsets reserves titleHeight
 * pixels above such rows, and onDraw paints the bar and the letter into that gap. The list is read
 * by adapter position, so it must match the adapter's order and size at layout time.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;

import java.util.List;

/**
 * Puts a title bar with the index letter above the first user of each letter in a list of users
 * to mention (the list must be sorted by letter).
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private final List<AitBean> users;
    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textLeft;

    public TitleItemDecoration(Context context, List<AitBean> users) {
        this.users = users;
        barPaint.setColor(context.getResources().getColor(R.color.line));
        textPaint.setColor(context.getResources().getColor(R.color.more_tint_gray));
        textPaint.setTextSize(TimeFormatUtils.dpToPx(context, 14));
        titleHeight = TimeFormatUtils.dpToPx(context, 28);
        textLeft = TimeFormatUtils.dpToPx(context, 16);
    }

    /**
     * True for position 0 and for each row whose non-null tag differs from the row before, so tags
     * A, A, B give true, false, true. Positions outside the list get false and so no header; this
     * includes RecyclerView.NO_POSITION (-1), which views being removed report.
     */
    private boolean startsGroup(int position) {
        if (position < 0 || position >= users.size()) {
            return false;
        }
        String tag = users.get(position).getTag();
        return position == 0 || tag != null && !tag.equals(users.get(position - 1).getTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                int bottom = child.getTop();
                // The bar runs from titleHeight above the child's top down to that top, filling
                // exactly the gap getItemOffsets reserved.
                canvas.drawRect(parent.getPaddingLeft(), bottom - titleHeight,
                    parent.getWidth() - parent.getPaddingRight(), bottom, barPaint);
                // The baseline sits (titleHeight − textSize)/2 above the row. For example, a 56px
                // bar with 28px text puts it 14px above the child's top.
                canvas.drawText(String.valueOf(users.get(position).getTag()), textLeft,
                    bottom - (titleHeight - textPaint.getTextSize()) / 2, textPaint);
            }
        }
    }
}
