package com.huawei.hae.mcloud.bundle.edm.internal.bestsite;

/**
 * The storage site EDM transfers go to; a higher priority marks a better choice.
 */
public class BestSite {

    private String domain;
    private int priority;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
