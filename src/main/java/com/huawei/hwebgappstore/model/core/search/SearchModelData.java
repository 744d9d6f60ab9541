/*
 * Plain holder pairing a title with a drawable id kept as a string; nothing here checks or
 * converts either value.
 */
package com.huawei.hwebgappstore.model.core.search;

public class SearchModelData {

    private String drawableIdStr;
    private String title;

    public void setDrawableIdStr(String drawableIdStr) {
        this.drawableIdStr = drawableIdStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDrawableIdStr() {
        return drawableIdStr;
    }
}
