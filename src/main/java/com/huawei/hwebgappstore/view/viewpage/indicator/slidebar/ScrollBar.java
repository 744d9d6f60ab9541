/*
 * The contract a pager indicator bar meets: sizes worked out from defaults, a placement, the view
 * to draw, and a scroll callback.
 */
package com.huawei.hwebgappstore.view.viewpage.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
    int getSlideHeight(int defaultHeight);

    int getSlideWidth(int defaultWidth);

    Gravity getGravity();

    View getSlideView();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    enum Gravity {
        TOP,
        TOP_FLOAT,
        BOTTOM,
        BOTTOM_FLOAT,
        CENTENT, CENTENT_BACKGROUND
    }
}
