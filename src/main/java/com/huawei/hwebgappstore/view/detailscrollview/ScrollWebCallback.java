/*
 * Contract for a web page hosted in DetailScrollView: it reports its scaled content height and own
 * scroll range, and scrolls or flings itself by given amounts.
 */
package com.huawei.hwebgappstore.view.detailscrollview;

/**
 * 详情滚动条回调：DetailScrollView中的网页
 */
public interface ScrollWebCallback {

    boolean canScrollVertically(int direction);

    // 网页自身竖直滚动dy像素
    void scrollByDelta(int dy);

    // 缩放后的网页内容高度
    int getScaledContentHeight();

    // 网页自身的竖直滚动范围
    int getBaseScrollRange();

    // 网页以给定速度滑动
    void flingByDelta(int velocity);

    void setScrollView(DetailScrollView detailScrollView);

    void setOnScrollBarShowListener(ScrollBarShowListener barShowListener);
}
