/*
 * Notifies a listener with one loaded catalog item from the data center.
 */
package com.huawei.hwebgappstore.control.core.datacenter.callback;

import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;

public interface CatalogItemCallback {
    void onCatalogItemLoaded(CatalogItemDataCenter item);
}
