/*
 * Callbacks that report an index when scrolling goes up or down.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.scroll;

public interface IndexListener {
    void onScrollUp(int index);
    void onScrollDown(int index);
}
