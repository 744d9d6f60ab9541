/*
 * Serializable holder of one int volume, 0 until setVolume is called.
 */
package com.huawei.hwebgappstore.model;

import java.io.Serializable;

public class VolumeChangeEvent implements Serializable {

    private int volume;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
