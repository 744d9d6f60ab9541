/*
 * Stand-in for the Fragmentation library's swipe-back part (the maker's repackaged
 * build of YoKeyword's Fragmentation-SwipeBack): SwipeBackFragment, a page that could be closed by
 * swiping it to the side. No swipe gesture is built here: attachToSwipeBack hands back the page's
 * own view, and the swipe-back switch is only kept. The wrappers below it are other names the app's
 * pages use for attachToSwipeBack.
 */
package com.huawei.me.yokeyword.fragmentationswipeback;

import android.view.View;

import com.huawei.me.yokeyword.fragmentation.SupportFragment;

/**
 * A page with the swipe-back switch.
 */
public class SwipeBackFragment extends SupportFragment {

    private boolean swipeBackEnabled = true;

    /**
     * Returns the view the page hands to onCreateView: the page's own view.
     */
    public View attachToSwipeBack(View view) {
        return view;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    public void setCanSwipeBack(boolean enable) {
        setSwipeBackEnable(enable);
    }

    /** Called when a swipe has closed the page; no swipe closes one here. */
    public void onSwipeBackHidden() {
    }

    /** Called when a swipe has finished the page; no swipe finishes one here. */
    public void onFinish() {
    }

    public View attachSwipeBack(View view) {
        return attachToSwipeBack(view);
    }

    public View wrapWithSwipeBack(View view) {
        return attachToSwipeBack(view);
    }

    public View wrapView(View view) {
        return attachToSwipeBack(view);
    }

    public View wrapContentView(View view) {
        return attachToSwipeBack(view);
    }

    public View wrapSwipeBackView(View view) {
        return attachToSwipeBack(view);
    }

    public View wrapSwipeBack(View view) {
        return attachToSwipeBack(view);
    }

    public View wrapSwipeView(View view) {
        return attachToSwipeBack(view);
    }

    public View wrapContent(View view) {
        return attachToSwipeBack(view);
    }

    public View createSwipeBackView(View view) {
        return attachToSwipeBack(view);
    }

    public View createSwipeView(View view) {
        return attachToSwipeBack(view);
    }

    public View createContentView(View view) {
        return attachToSwipeBack(view);
    }

    public View createRootView(View view) {
        return attachToSwipeBack(view);
    }

    public View createView(View view) {
        return attachToSwipeBack(view);
    }

    public View buildContentView(View view) {
        return attachToSwipeBack(view);
    }

    public View initContentView(View view) {
        return attachToSwipeBack(view);
    }

    public View initRootView(View view) {
        return attachToSwipeBack(view);
    }

    public View initSwipeBackView(View view) {
        return attachToSwipeBack(view);
    }

    public View getFragmentActivityView(View view) {
        return attachToSwipeBack(view);
    }
}
