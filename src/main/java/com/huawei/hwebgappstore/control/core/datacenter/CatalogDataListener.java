/*
 * Declares the contract between catalog screens and the download side: reporting a download's
 * state for an eCatalog, requesting a download, and adding or removing FileCallback listeners that
 * receive state changes.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;

public interface CatalogDataListener {
	void updateDownloadState(String downloadUrl, String downloadStatus, EcatalogBean ecatalogBean,int downloadType);

	void registerStateListener(FileCallback downloadStateListener);

	void requestDownload(EcatalogBean ecatalogBean);

	void unregisterStateListener(FileCallback downloadStateListener);
}
