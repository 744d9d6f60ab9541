/*
 * Groups a View with a string tag and an int index through plain getters and setters. Nothing is
 * validated, and unset fields read as null, null and 0.
 */
package com.huawei.hwebgappstore.control.core.message.model;

import android.view.View;

public class ViewTag {
    private View view;
    private String tag;
    private int index;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
