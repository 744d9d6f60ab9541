/*
 * Shows one page at a time from a list of BasePage objects inside this FrameLayout. setPages must
 * run first: it copies the list, resets to position 0 and attaches the first page's view. showPage
 * then pauses the current page, swaps its view for the target's and resumes the target. Each page
 * in the list gets onDestroy when the layout is detached from the window.
 */
package com.huawei.hwebgappstore.control.core.datacenter.pageframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PageManager extends FrameLayout {

    /**
     * Filled only by setPages, which copies the caller's list, so later changes to that list do
     * not reach this field.
     */
    private List<BasePage> pages = new ArrayList<BasePage>(15);
    private int currentPos = 0;
    private LayoutInflater inflater;

    public PageManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    public void setPages(List<BasePage> pages) throws ListIsEmptyException {
        if (ListUtils.isEmpty(pages)) {
            throw new ListIsEmptyException();
        }
        this.pages.clear();
        this.pages.addAll(pages);
        currentPos = 0;
        BasePage basePage = pages.get(currentPos);
        basePage.release();
        View view = basePage.getView(inflater);
        basePage.load();
        addView(view);
        basePage.onResume();
    }

    public void showPage(int position) {
        // Asking for the position already shown does nothing, so that page is not reloaded; a
        // position outside the list makes pages.get throw IndexOutOfBoundsException.
        if (position == currentPos) {
            return;
        }
        BasePage basePage = pages.get(position);
        basePage.release();
        View view = basePage.getView(inflater);
        basePage.load();
        pages.get(currentPos).onPause();
        removeAllViews();
        addView(view);
        basePage.onResume();
        currentPos = position;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (BasePage page : pages) {
            page.onDestroy();
        }
    }

    public int getCurrentPos() {
        return currentPos;
    }
}
