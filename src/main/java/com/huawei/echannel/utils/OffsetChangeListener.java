/*
 * Callback receiving a vertical offset and a fraction value as floats.
 */
package com.huawei.echannel.utils;

public interface OffsetChangeListener {
    void onOffsetChanged(float offsetY, float offsetFraction);
}
