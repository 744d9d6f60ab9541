/*
 * Declares the events a catalog view reports to its host: item and folder selection, removal,
 * moving an item to a target index, finished downloads and created download tasks, checking, long
 * presses, download requests and refresh.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.callback;

import com.huawei.hwebgappstore.model.entity.EcatalogBean;

/**
 * EcatalogCallback 回调
 *
 */
public interface EcatalogCallback {
    void onItemSelected(int index, EcatalogBean bean);

    void onFolderSelected(int index, String title);

    void onItemRemoved(EcatalogBean bean);

    void onItemMoved(EcatalogBean bean, int targetIndex);

    void onItemDownloaded(String docId, String filePath, EcatalogBean bean);

    void onTaskCreated(String docId, String docName, String filePath, String downloadPath);

    void onItemChecked(int index, EcatalogBean bean);

    void onItemLongPressed(EcatalogBean bean);

    void requestDownload(EcatalogBean bean);

    void onRefresh();
}
