/*
 * Serializable site entry holding a name, a URL and an int isRestrict, which EdmToken.sites2Map
 * indexes by name.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import java.io.Serializable;

public class Site implements Serializable {
    private static final long serialVersionUID = 268587233856064476L;
    public String name;
    public String url;
    public int isRestrict;

    public Site() {
    }

    public Site(String name, String url, int isRestrict) {
        this.name = name;
        this.url = url;
        this.isRestrict = isRestrict;
    }
}
