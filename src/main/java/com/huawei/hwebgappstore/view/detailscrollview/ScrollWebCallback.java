package com.huawei.hwebgappstore.view.detailscrollview;

/**
 * 详情滚动条回调
 */
public interface ScrollWebCallback {

    /**
     * The extent and offset set here are read back through the getters below, so the two must be
     * kept in step.
     */
    void setScrollExtent(int scrollExtent);

    int getScrollExtent();

    void setScrollOffset(int scrollOffset);

    int getScrollOffset();

    boolean canScrollVertically(int direction);

    void setScrollView(DetailScrollView detailScrollView);

    void setOnScrollBarShowListener(ScrollBarShowListener barShowListener);
}
