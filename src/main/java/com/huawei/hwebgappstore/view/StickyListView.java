package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose adapter names sticky rows (StickyListener): once a sticky row has scrolled above the
 * top, a copy of it stays drawn at the top of the list, with a shadow below it when the shadow is
 * on, until the next sticky row pushes it out.
 */
public class StickyListView extends ListView {

    /**
     * Implemented by the adapter: whether the row at this adapter position stays pinned.
     */
    public interface StickyListener {
        boolean isSticky(int index);
    }

    private static final int SHADOW_HEIGHT_DP = 4;

    private boolean shadowVisible;

    private View stickyView;

    private int stickyIndex = -1;

    private GradientDrawable shadow;

    public StickyListView(Context context) {
        super(context);
    }

    public StickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyView = null;
        stickyIndex = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        StickyListener listener = stickyListener();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (listener == null || getChildCount() == 0 || first < 0) {
            return;
        }
        int index = first;
        while (index >= 0 && !listener.isSticky(index)) {
            index--;
        }
        // The sticky row itself in place at the top needs no copy.
        View top = getChildAt(0);
        if (index < 0 || (index == first && top.getTop() >= 0)) {
            return;
        }
        View pinned = bindStickyView(index);
        int offset = 0;
        // The next sticky row pushes the pinned copy up as it reaches it.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()
                    && listener.isSticky(position)) {
                offset = Math.min(0, getChildAt(i).getTop() - pinned.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        pinned.draw(canvas);
        if (shadowVisible) {
            int shadowHeight = (int) (SHADOW_HEIGHT_DP * getResources().getDisplayMetrics().density);
            GradientDrawable drawable = shadow();
            drawable.setBounds(0, pinned.getHeight(), getWidth(), pinned.getHeight() + shadowHeight);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    private StickyListener stickyListener() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof StickyListener ? (StickyListener) adapter : null;
    }

    private View bindStickyView(int index) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Bound again on every draw, so the copy follows changes of the adapter's data.
        stickyView = adapter.getView(index, stickyIndex == index ? stickyView : null, this);
        stickyIndex = index;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyView.layout(getPaddingLeft(), 0, getPaddingLeft() + width, stickyView.getMeasuredHeight());
        return stickyView;
    }

    private GradientDrawable shadow() {
        if (shadow == null) {
            shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {0x40000000, 0x00000000});
        }
        return shadow;
    }
}
