/*
 * Serializable event carrying one int state value through a plain getter and setter.
 */
package com.huawei.hwebgappstore.model;

import java.io.Serializable;

public class DrawerLayoutViewEvent  implements Serializable{
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
