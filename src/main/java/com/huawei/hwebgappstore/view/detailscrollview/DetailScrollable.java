package com.huawei.hwebgappstore.view.detailscrollview;

/**
 * 详情滚动条设置
 */
public interface DetailScrollable {

    // 主布局是否可以竖直方向上滚动
    boolean canScrollVertically(int direction);

    // 判断在给定触摸位置下是否可以滚动
    boolean isScrollable(int lastTouchY);

    // 主布局滚动时调用
    void scrollTo(int offset);

    // DetailScrollView的setter
    void setScrollView(DetailScrollView detailScrollView);

    // ScrollBarShowListener的setter
    void setOnScrollBarShowListener(ScrollBarShowListener barShowListener);

    // 展示滚动条
    void showScrollBar();
}
