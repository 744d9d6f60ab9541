package com.huawei.hwebgappstore.model.entity;

/**
 * One row title of the compare result table: a parameter group (isGroup) or a parameter of the
 * group above it. code is the key of the row's values in each product's parameter map.
 */
public class CompareResultLeftTitle {

    private String code;

    private String title;

    private boolean isGroup;

    public CompareResultLeftTitle() {
    }

    public CompareResultLeftTitle(String code, String title, boolean isGroup) {
        this.code = code;
        this.title = title;
        this.isGroup = isGroup;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
}
