package com.huawei.hwebgappstore.control.core.trainingcert.bean;

import java.util.List;

/**
 * A training and certification entry (public/findCertifyingList): a category with its web page
 * and, for a group, the entries of its grid. isChecked marks an expanded group.
 */
public class TrainingCertifictaionBean {

    private String categoryName;

    private String url;

    private boolean isChecked;

    private List<TrainingCertifictaionBean> child;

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

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public List<TrainingCertifictaionBean> getChild() {
        return child;
    }

    public void setChild(List<TrainingCertifictaionBean> child) {
        this.child = child;
    }
}
