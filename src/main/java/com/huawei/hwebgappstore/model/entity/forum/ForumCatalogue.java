package com.huawei.hwebgappstore.model.entity.forum;

/**
 * A forum sub-category as the category service lists it (subCategory of bbs/category/getCategory):
 * its id, name and the address of its topic list page.
 */
public class ForumCatalogue {
    private String secondCategoryId;
    private String secondCategoryName;
    private String uri;

    public ForumCatalogue() {
    }

    public String getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(String secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
