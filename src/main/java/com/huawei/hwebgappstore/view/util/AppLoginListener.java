/*
 * Callback pair receiving CommonData: one to start login, one on comment click.
 */
package com.huawei.hwebgappstore.view.util;

import com.huawei.hwebgappstore.model.entity.CommonData;

public interface AppLoginListener {
    void toLogin(CommonData data);

    void onCommentClick(CommonData data);
}
