/*
 * Declares a callback that hands loaded base data to a listener along with an integer argument.
 */
package com.huawei.hwebgappstore.control.core.dealer.callback;

import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;

public interface BaseDataCallback {
    void onBaseDataLoaded(BaseDataBean baseDataBean, int i);
}
