/*
 * Declares what a catalog page needs from its host screen: tab selection, folder, cloud and
 * download counts, edit, panel and button state, showing catalog items or eCatalogs, refreshing
 * from the network, and saving download records. The page talks to the host only through this
 * interface and reaches the download side through getListener.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.SearchTypeBean;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;

import java.util.List;
import java.util.Map;

public interface DataCenterCatalogController {
    void setFolderCount(String count);

    void refreshFolderCount();

    /**
     * DataCenterCatalogPage calls this from refreshCatalog only after its connectivity check
     * passes.
     */
    void refreshFromNetwork();

    ViewGroup getContainer();

    View getRootView();

    void disableHeaderIcons();

    void refreshDownloadCount();

    void selectTab(int tabIndex);

    int getSelectedIndex();

    void setCloudCount(String count);

    /**
     * DataCenterCatalogPage forwards each loaded catalog item here before it refreshes from the
     * network.
     */
    void showCatalogItem(CatalogItemDataCenter catalogItem);

    void openEcatalog(EcatalogBean ecatalogBean);

    void showEcatalogs(Map<String, EcatalogBean> map, int downloadType);

    void showTab(int tabIndex);

    void reloadData();

    void setEditMode(boolean editMode);

    void setPageIndex(int pageIndex);

    /**
     * DataCenterCatalogPage calls registerStateListener on the result each time it resumes, so
     * this must return a usable listener by then.
     */
    CatalogDataListener getListener();

    String getCatalogName(int position);

    List<SearchTypeBean> getCatalogItems();

    void setRefreshing(boolean isRefreshing);

    void setPanelState(boolean isOpen, boolean needSave);

    void setButtonsEnabled(boolean isEnable, boolean download);

    void setProgressVisible(boolean visible);

    void setDownloadState(boolean isDownload, boolean delete);

    String getCatalogPath(int downloadType);

    void saveDownloadRecord(String downloadId,String downloadUrl,String localPath,String encrypted);

    void setDownloadCount(String count);
}
