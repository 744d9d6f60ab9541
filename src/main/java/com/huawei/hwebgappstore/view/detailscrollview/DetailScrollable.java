package com.huawei.hwebgappstore.view.detailscrollview;

/**
 * 详情滚动条设置：DetailScrollView中可自己滚动的列表
 */
public interface DetailScrollable {

    // 主布局是否可以竖直方向上滚动
    boolean canScrollVertically(int direction);

    // 自身竖直滚动y像素
    void scrollVertically(int y);

    // 以给定速度滑动，不能滑动时返回false
    boolean flingVertically(int velocityY);

    // 滚回顶部
    void scrollToTop();

    // DetailScrollView的setter
    void setScrollView(DetailScrollView detailScrollView);

    // ScrollBarShowListener的setter
    void setOnScrollBarShowListener(ScrollBarShowListener barShowListener);
}
