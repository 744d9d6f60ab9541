/*
 * All covers sit in one horizontal LinearLayout inside the scroll view. Each cover carries its own
 * index (setNumber), and lookups go by that index, not by child position. currentCover is shared
 * by taps, setSelectedCover and scroll tracking. Each scroll change recomputes the cover whose
 * centre is closest to the view's middle; if that cover differs from the current one, it becomes
 * current and is reported. numberOfImages is set separately from addCover and only bounds
 * setSelectedCover.
 */
package com.huawei.hwebgappstore.view.gallery;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of page thumbnails (CoverFlowItems) that scrolls sideways. The cover nearest the middle is
 * the current one; tapping a cover chooses it. The listener hears of scrolling, of a new cover in
 * the middle, of the finger leaving, and of the choice.
 */
public class CoverFlowView extends HorizontalScrollView {

    /**
     * Told about the covers; cover is the index given with addCover.
     */
    public interface CoverFlowListener {
        /**
         * Called on every scroll change with the cover nearest the middle, whether or not it
         * changed.
         */
        void onCoverScrolled(CoverFlowView coverFlow, int cover);

        /**
         * Called on a tap, after the tapped cover has become current.
         */
        void onCoverChosen(CoverFlowView coverFlow, int cover);

        /**
         * Called on each finger lift with currentCover as it is then, while a fling may still be
         * moving.
         */
        void onCoverStopped(CoverFlowView coverFlow, int cover);

        /**
         * Called only when the nearest cover differs from the current one.
         */
        void onCoverCentered(CoverFlowView coverFlow, int cover);
    }

    // 缩略图高度占控件高度的比例
    private static final float COVER_HEIGHT_RATIO = 0.7F;

    /**
     * The single child of the scroll view; every cover is added here.
     */
    private final LinearLayout coverRow;

    private CoverFlowListener listener;

    /**
     * The current cover's index; it starts at 0.
     */
    private int currentCover;

    /**
     * A value of 0 means setSelectedCover checks no upper bound.
     */
    private int numberOfImages;

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        coverRow = new LinearLayout(context);
        coverRow.setOrientation(LinearLayout.HORIZONTAL);
        coverRow.setGravity(Gravity.CENTER_VERTICAL);
        // The row wraps its width, so it can grow past the view and scroll.
        addView(coverRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(CoverFlowListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the thumbnail of an image file as the cover with the given index, sized to the view's
     * height and the image's proportions.
     */
    public void addCover(String imagePath, final int index) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the dimensions are read; no pixels are decoded.
        BitmapFactory.decodeFile(imagePath, bounds);
        // Before the first layout getHeight is 0, so half the screen height is used instead.
        int viewHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels / 2;
        int height = (int) (viewHeight * COVER_HEIGHT_RATIO);
        // For example, a view height of 400 gives a cover height of 280; a 1200×1600 image gives
        // 280*1200/1600 = 210, and an unreadable size gives 3:4, also 210.
        int width = bounds.outHeight > 0 ? height * bounds.outWidth / bounds.outHeight : height * 3 / 4;
        CoverFlowItem item = new CoverFlowItem(getContext());
        item.setNumber(index);
        item.loadCover(imagePath, bounds.outHeight, width, height);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap makes this cover current before the listener hears of it.
                currentCover = index;
                if (listener != null) {
                    listener.onCoverChosen(CoverFlowView.this, index);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getLayoutParams());
        // Side margins are an eighth of the cover width, for example 26 px on each side for a
        // width of 210.
        params.leftMargin = width / 8;
        params.rightMargin = width / 8;
        coverRow.addView(item, params);
    }

    public void setNumberOfImages(int numberOfImages) {
        this.numberOfImages = numberOfImages;
    }

    public void clearCovers() {
        coverRow.removeAllViews();
        numberOfImages = 0;
    }

    public int getCurrentCover() {
        return currentCover;
    }

    /**
     * Makes the cover with this index the current one and brings it to the middle.
     */
    public void setSelectedCover(final int index) {
        // Negative indexes are always rejected; the upper bound applies only once
        // setNumberOfImages has given a positive count.
        if (index < 0 || (numberOfImages > 0 && index >= numberOfImages)) {
            return;
        }
        // Because currentCover is set before the scroll, the scroll that follows does not fire
        // onCoverCentered for this same cover.
        currentCover = index;
        // The scroll is posted so that it runs after the covers have been laid out and have real
        // positions.
        post(new Runnable() {
            @Override
            public void run() {
                View cover = findCover(index);
                if (cover != null) {
                    // This centres the cover: left 500, width 210 and view width 720 give 500 +
                    // 105 - 360 = 245.
                    scrollTo(cover.getLeft() + cover.getWidth() / 2 - getWidth() / 2, 0);
                }
            }
        });
    }

    private View findCover(int index) {
        for (int i = 0; i < coverRow.getChildCount(); i++) {
            View child = coverRow.getChildAt(i);
            // The match is by stored number, not position; with duplicate numbers the first match
            // wins.
            if (child instanceof CoverFlowItem && ((CoverFlowItem) child).getNumber() == index) {
                return child;
            }
        }
        return null;
    }

    private int centredCover() {
        int middle = getScrollX() + getWidth() / 2;
        // The search starts from currentCover, so a row without covers keeps the current value.
        int nearest = currentCover;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < coverRow.getChildCount(); i++) {
            View child = coverRow.getChildAt(i);
            int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - middle);
            // The strict comparison keeps the earlier cover on a tie, and children that are not
            // covers are ignored.
            if (distance < best && child instanceof CoverFlowItem) {
                best = distance;
                nearest = ((CoverFlowItem) child).getNumber();
            }
        }
        return nearest;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This runs on every scroll change, including those from setSelectedCover and from flings.
        int centred = centredCover();
        if (listener != null) {
            listener.onCoverScrolled(this, centred);
        }
        if (centred != currentCover) {
            currentCover = centred;
            if (listener != null) {
                listener.onCoverCentered(this, centred);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroll view handles the drag or fling first.
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            // Only ACTION_UP is reported, not ACTION_CANCEL.
            listener.onCoverStopped(this, currentCover);
        }
        return handled;
    }
}
