/*
 * Builds a row of tab views inside a horizontal scroll view and tracks which tab is selected. Tabs
 * are marked through View.setSelected and an optional transition listener. setTabs rebuilds the
 * row from an adapter and gives each tab a click handler that selects it and reports the tap.
 * Pager scroll callbacks store a tab position and a fractional offset. dispatchDraw uses them to
 * place the slide bar, interpolating its centre and width between that tab and the next. Selecting
 * a tab also smooth-scrolls the row to centre it.
 */
package com.huawei.hwebgappstore.view.viewpage.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScrollBar;

/**
 * A horizontally scrolling row of tabs with an optional slide bar under (or behind) the selected
 * tab. The tabs come from an {@link IndicatorPagerAdapter} through {@link IndicatorViewPager}.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    /**
     * Colours or sizes a tab; selectPercent is 1 for the selected tab and 0 for the others.
     */
    public interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    /**
     * Told when a tab is tapped.
     */
    public interface OnItemSelectListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /**
     * The single child of this scroll view. Every tab is a child of it, so tab positions equal
     * child indices.
     */
    private final LinearLayout tabLayout;
    private OnTransitionListener onTransitionListener;
    private OnItemSelectListener onItemSelectListener;
    private ScrollBar scrollBar;
    private boolean splitAuto;
    /**
     * -1 means no tab is selected.
     */
    private int currentItem = -1;
    /**
     * scrollPosition and scrollOffset locate the slide bar: a tab index plus the fraction of the
     * way toward the next tab.
     */
    private int scrollPosition;
    private float scrollOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to at least this view's width, which gives split
        // mode's weights the full width to divide.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the tabs from the adapter, handing each old tab view back as convertView.
     */
    void setTabs(IndicatorPagerAdapter adapter) {
        int count = adapter == null ? 0 : adapter.getCount();
        // Old tabs are collected before removeAllViews so the adapter can reuse old tab i for new
        // tab i. Old tabs past the new count are dropped.
        View[] old = new View[tabLayout.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = tabLayout.getChildAt(i);
        }
        tabLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, tabLayout);
            final int position = i;
            // The handler captures the tab's index and reads currentItem at click time, so
            // preSelect is the tab that was selected before this tap.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pre = currentItem;
                    setCurrentItem(position);
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(v, position, pre);
                    }
                }
            });
            tabLayout.addView(tab, tabLayoutParams());
        }
        // Clamps a selection that no longer exists. With tab 5 selected and 3 new tabs, it becomes
        // 2; with no tabs, it becomes -1.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        // Reapplies selected state to every new tab, since reused views may still carry their old
        // state.
        applyStates(0, count);
        requestLayout();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (splitAuto) {
            // Zero width with weight 1 gives each tab an equal share of the row.
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * With split on, the tabs share the width equally instead of taking their own width.
     */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
        // The row must match the parent for the weights to have width to share. Its layout params
        // exist because the constructor added the row with params.
        tabLayout.getLayoutParams().width = splitAuto ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public void setCurrentItem(int item) {
        // Out-of-range indexes, including every index while there are no tabs, leave the selection
        // unchanged.
        if (item < 0 || item >= tabLayout.getChildCount()) {
            return;
        }
        int pre = currentItem;
        currentItem = item;
        // Resetting the bar to this tab with zero offset moves it there at once, without waiting
        // for pager scroll callbacks.
        scrollPosition = item;
        scrollOffset = 0;
        // Only the previous tab and the new one are restyled. The previous tab is cleared only if
        // it still exists and differs from the new one.
        if (pre >= 0 && pre < tabLayout.getChildCount() && pre != item) {
            transition(pre, 0);
        }
        transition(item, 1);
        scrollToTab(item);
        invalidate();
    }

    /**
     * Selects item and resets the selected state of the tabs from start (inclusive) to end
     * (exclusive), so only item among them shows as selected.
     */
    public void setCurrentItem(int start, int item, int end) {
        setCurrentItem(item);
        applyStates(start, end);
    }

    private void applyStates(int start, int end) {
        int last = Math.min(end, tabLayout.getChildCount());
        for (int i = Math.max(start, 0); i < last; i++) {
            transition(i, i == currentItem ? 1 : 0);
        }
    }

    private void transition(int position, float percent) {
        View view = getItemView(position);
        if (view != null) {
            // The view's selected state turns on at 0.5 and above. The callers here pass only 0 or
            // 1.
            view.setSelected(percent >= 0.5F);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(view, position, percent);
            }
        }
    }

    private void scrollToTab(int position) {
        View tab = getItemView(position);
        if (tab != null) {
            // Centres the tab. In a 400 px wide strip, a 100 px tab at left 500 gives scroll x 500
            // - 150 = 350, which HorizontalScrollView clamps to its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public View getItemView(int position) {
        if (position < 0 || position >= tabLayout.getChildCount()) {
            return null;
        }
        return tabLayout.getChildAt(position);
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        // Runs the new listener over every tab at once, so tabs are styled without waiting for a
        // selection change.
        applyStates(0, tabLayout.getChildCount());
    }

    public OnTransitionListener getOnTransitionListener() {
        return onTransitionListener;
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    /**
     * Follows the pager scroll so the slide bar moves between two tabs.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        ScrollBar.Gravity gravity = scrollBar == null ? null : scrollBar.getGravity();
        // With CENTENT_BACKGROUND the bar is drawn before the tabs, so the tabs paint over it. Any
        // other gravity draws it on top.
        boolean behind = gravity == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (behind) {
            drawSlideBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (scrollBar != null && !behind) {
            drawSlideBar(canvas);
        }
    }

    private void drawSlideBar(Canvas canvas) {
        View tab = getItemView(scrollPosition);
        if (tab == null) {
            return;
        }
        View next = getItemView(scrollPosition + 1);
        // Example: at position 1 with offset 0.25, take a tab centred at 150 and 100 wide, next to
        // one centred at 270 and 140 wide. The bar gets centre 150 + 120 * 0.25 = 180 and width
        // 100 + 40 * 0.25 = 110.
        float tabCenter = tab.getLeft() + tab.getWidth() / 2F;
        float tabWidth = tab.getWidth();
        if (next != null) {
            tabCenter += (next.getLeft() + next.getWidth() / 2F - tabCenter) * scrollOffset;
            tabWidth += (next.getWidth() - tabWidth) * scrollOffset;
        }
        View slide = scrollBar.getSlideView();
        // The bar sizes itself from the interpolated tab width and the strip height. It is then
        // measured and laid out at exactly that size on every draw.
        int width = scrollBar.getSlideWidth((int) tabWidth);
        int height = scrollBar.getSlideHeight(getHeight());
        slide.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        slide.layout(0, 0, width, height);
        float top;
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case CENTENT:
            case CENTENT_BACKGROUND:
                top = (getHeight() - height) / 2F;
                break;
            // BOTTOM and any other remaining gravity put the bar along the bottom edge.
            default:
                top = getHeight() - height;
                break;
        }
        int save = canvas.save();
        // Shifts the canvas so the bar's centre lines up with the interpolated tab centre. Saving
        // and restoring keeps the shift out of later drawing.
        canvas.translate(tabCenter - width / 2F, top);
        slide.draw(canvas);
        canvas.restoreToCount(save);
    }
}
