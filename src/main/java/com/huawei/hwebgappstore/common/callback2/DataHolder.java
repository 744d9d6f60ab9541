/*
 * Holds a single untyped data value behind a getter and setter.
 */
package com.huawei.hwebgappstore.common.callback2;

public interface DataHolder {
    Object getData();

    void setData(Object data);
}
