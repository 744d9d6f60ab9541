/*
 * Lets a caller ask whether content can still scroll up or down.
 */
package com.huawei.hwebgappstore.view;

public interface ScrollStateCallback{
	boolean canScrollUp();
	boolean canScrollDown();
}
