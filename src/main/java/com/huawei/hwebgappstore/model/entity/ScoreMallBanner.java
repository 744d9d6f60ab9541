package com.huawei.hwebgappstore.model.entity;

/**
 * One banner picture of the score mall (public/showScoreMall resourceList): its name, address and
 * last change.
 */
public class ScoreMallBanner implements BaseDomain {

    private static final long serialVersionUID = 5013297646338810462L;

    private String resourceName = "";
    private String resourceUrl = "";
    private String lastUpdateDate = "";

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
