/*
 * Single-method callback that is notified when a scroll bar is shown.
 */
package com.huawei.hwebgappstore.view.detailscrollview;

/**
 * 滚动条展现监听
 */
public interface ScrollBarShowListener {

    void onScrollBarShow();
}
