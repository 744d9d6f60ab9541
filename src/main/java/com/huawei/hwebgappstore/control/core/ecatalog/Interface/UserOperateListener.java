/*
 * Callbacks reporting how an operation on a catalog file ended: success with collect, download and
 * favorite counts, a network error, a failure, or an added download.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.Interface;

import com.huawei.hwebgappstore.model.entity.EcatalogBean;

public interface UserOperateListener {
    public void onOperateSuccess(int collectCount, int downloadCount, int favoriteCount, EcatalogBean collectBean);

    public void onNetError();

    public void onOperateFailed();

    void addDownloadSuccess();
}
