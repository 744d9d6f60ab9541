/*
 * Gives empty bodies for all four EcatalogProgressListener methods, so a subclass overrides only
 * the progress events it needs and ignores the rest.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.callback;

import com.huawei.hwebgappstore.model.entity.EcatalogBean;

public abstract class EcatalogProgressAdapter implements EcatalogProgressListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int current, int total, int index, EcatalogBean bean) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }
}
