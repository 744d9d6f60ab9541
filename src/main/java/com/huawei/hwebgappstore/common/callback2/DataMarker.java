package com.huawei.hwebgappstore.common.callback2;

/**
 * Marker interface with no methods to implement.
 */
public interface DataMarker {
}
