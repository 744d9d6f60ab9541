/*
 * Adapter that gives every UserOperateListener callback an empty body, so a subclass overrides
 * only the outcomes it cares about and the rest do nothing.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.Interface;

import com.huawei.hwebgappstore.model.entity.EcatalogBean;

public abstract class UserOperateMonitor implements UserOperateListener {

    @Override
    public void onOperateSuccess(int collectCount, int downloadCount, int favoriteCount,
                                 EcatalogBean collectBean) {
    }

    @Override
    public void onNetError() {
    }

    @Override
    public void onOperateFailed() {
    }

    @Override
    public void addDownloadSuccess() {

    }

}
