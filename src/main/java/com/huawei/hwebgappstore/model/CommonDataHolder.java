/*
 * Mutable pair that ties a string key to one CommonData value, with plain accessors and no checks
 * on either.
 */
package com.huawei.hwebgappstore.model;

import com.huawei.hwebgappstore.model.entity.CommonData;

public class CommonDataHolder {
    private String key;
    private CommonData data;

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public CommonData getData() { return data; }

    public void setData(CommonData data) { this.data = data; }
}
