/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * SpinnerStyle, how a header or footer moves with the content.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves with the content.
 */
public enum SpinnerStyle {
    /** The view moves with the content, which is pushed aside by the view's height. */
    Translate
}
