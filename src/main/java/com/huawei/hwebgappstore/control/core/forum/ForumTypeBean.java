/*
 * Holds one node of the forum category tree. A top-level category keeps its name and a list of
 * child categories, and each child may carry an id and a URL to open. The node is Serializable,
 * and the child list starts empty rather than null.
 */
package com.huawei.hwebgappstore.control.core.forum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 论坛分类内容类
 */
public class ForumTypeBean implements Serializable {
    private String categoryId;
    private String categoryName;
    /**
     * url是二级目录对应的链接，如果url不为空为点击后加载网页
     */
    private String url;
    /**
     * Starts empty, but setChild can replace it with any list, including null.
     */
    private List<ForumTypeBean> child;
    /**
     * This is a boxed Boolean, so setChecked can store null as well as true or false.
     */
    private Boolean isChecked = false;// 是否选中

    public ForumTypeBean() {
        child = new ArrayList<ForumTypeBean>(15);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ForumTypeBean> getChild() {
        return child;
    }

    public void setChild(List<ForumTypeBean> child) {
        this.child = child;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }
}
