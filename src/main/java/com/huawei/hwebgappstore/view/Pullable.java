/*
 * Reports whether the implementing view can now be pulled up or down.
 */
package com.huawei.hwebgappstore.view;

public interface Pullable {
    boolean canPullUp();

    boolean canPullDown();
}
