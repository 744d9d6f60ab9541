/*
 * A mutable holder for a position, a count, a status and an arbitrary tag object. It has only
 * plain getters and setters, and nothing ties these values to each other.
 */
package com.huawei.hwebgappstore.control.core.ict;

public class ItemState {
    private int position;

    private int count;

    private int status;

    private Object tag;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
