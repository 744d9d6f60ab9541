/*
 * Holds a label, a count and a type for a chat item through plain getters and setters with no
 * checks. Unset count and type read as 0, and an unset label reads as null.
 */
package com.huawei.hwebgappstore.control.core.message.model;

public class ChatItemInfo {
    private String label;

    private int count;

    private int type;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
