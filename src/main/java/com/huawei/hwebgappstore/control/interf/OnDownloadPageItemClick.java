/*
 * Listener for a download page: check-all toggles and long clicks on an item's name layout, by
 * position.
 */
package com.huawei.hwebgappstore.control.interf;

public interface OnDownloadPageItemClick {
    public void onCheckAll(boolean ischecked);

    void onModifyNameLayoutLongClick(int position);
}
