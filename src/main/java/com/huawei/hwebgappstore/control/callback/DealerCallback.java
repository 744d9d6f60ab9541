package com.huawei.hwebgappstore.control.callback;

import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;

/**
 * Callback receiving a loaded DealerInfo instance.
 */
public interface DealerCallback {
    void onDealerLoaded(DealerInfo dealerInfo);
}
