/*
 * Wraps a list of Version objects behind getVersion and setVersion. These store and return the
 * same list reference, which is null until set.
 */
package com.huawei.hwebgappstore.model.entity.setting;

import java.util.List;

public class Versions {
    private List<Version> listVersion;

    public List<Version> getVersion() {
        return listVersion;
    }

    public void setVersion(List<Version> listVersion) {
        this.listVersion = listVersion;
    }

    @Override
    public String toString() {
        return "SqlUpdate [version=" + listVersion + "]";
    }
}
