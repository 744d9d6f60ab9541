/*
 * Adds a month header above each album row, where each adapter position is one group of pictures.
 * titleOf takes the header text from the first picture's short time. getItemOffsets reserves
 * titleHeight pixels above any row that has a title, and onDraw fills that gap with the bar and
 * the text. The groups list is read by position, so it must stay in step with the adapter.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;

import java.util.List;

/**
 * Puts the month title of each group of album pictures (one row per month) above its row, on a
 * bar of the given colour.
 */
public class UserAlbumItemDecoration extends RecyclerView.ItemDecoration {
    private final List<List<AlbumBean>> groups;
    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textLeft;

    public UserAlbumItemDecoration(Context context, List<List<AlbumBean>> groups, int barColor) {
        this.groups = groups;
        barPaint.setColor(barColor);
        textPaint.setColor(context.getResources().getColor(R.color.top_gray));
        textPaint.setTextSize(TimeFormatUtils.dpToPx(context, 14));
        titleHeight = TimeFormatUtils.dpToPx(context, 32);
        textLeft = TimeFormatUtils.dpToPx(context, 16);
    }

    /**
     * Returns null for positions outside the list (such as -1 for views being removed) and for
     * empty groups. A null title means the row gets no gap and no bar.
     */
    private String titleOf(int position) {
        if (position < 0 || position >= groups.size() || groups.get(position).isEmpty()) {
            return null;
        }
        return groups.get(position).get(0).getShortTime();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, titleOf(parent.getChildAdapterPosition(view)) == null ? 0 : titleHeight, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = titleOf(parent.getChildAdapterPosition(child));
            if (title != null) {
                int bottom = child.getTop();
                canvas.drawRect(parent.getPaddingLeft(), bottom - titleHeight,
                    parent.getWidth() - parent.getPaddingRight(), bottom, barPaint);
                // The baseline sits (titleHeight − textSize)/2 above the row. For example, a 64px
                // bar with 28px text puts it 18px above the row's top.
                canvas.drawText(title, textLeft, bottom - (titleHeight - textPaint.getTextSize()) / 2, textPaint);
            }
        }
    }
}
