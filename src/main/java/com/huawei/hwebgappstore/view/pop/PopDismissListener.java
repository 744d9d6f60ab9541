/*
 * Callback that DetailPopup.dismiss() runs after removing the popup's views.
 */
package com.huawei.hwebgappstore.view.pop;

public interface PopDismissListener {
    void onDismiss();
}
