/*
 * Declares the progress events of a catalog operation: start, per-item progress with counts,
 * finish and cancel.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.callback;

import com.huawei.hwebgappstore.model.entity.EcatalogBean;

public interface EcatalogProgressListener {
    void onStart();

    void onProgress(int current, int total, int index, EcatalogBean bean);

    void onFinish();

    void onCancel();
}
