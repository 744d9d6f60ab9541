/*
 * Declares the actions a collected-file screen can request on EcatalogBean entries, such as
 * opening, sending, previewing, downloading, collecting or cancelling a collect by list position,
 * refreshing by doc ID and sharing by URL and text.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.Interface;

import com.huawei.hwebgappstore.model.entity.EcatalogBean;

public interface CollectFileOperate {
    public void openCollectFile(EcatalogBean file);

    public void sendFile(EcatalogBean file);

    public void openPreview(String fullPath, String deviceName, EcatalogBean attachment);

    public void downloadFile(EcatalogBean file);

    /*
     * 进入下载目录
     */
    public void enterDownloadPage();

    /*
     * 直接收藏到标签
     */
    public void collectFile(int position, EcatalogBean bean);

    /*
     * 取消收藏
     */
    public void cancelCollect(int position, EcatalogBean bean);

    /*
     * pad 显示属性修改
     */
    public void showDetailDialog(EcatalogBean bean, int position);

    /*
     * 刷新收藏目录
     */
    public void refreshFile(int position, String docId);

    /*
     * 分享
     */
    public void shareFile(String url, String title, String describe, String type);
}
