package com.huawei.hwebgappstore.control.callback;

import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;

/**
 * Callback for a dealer click, passing the DealerInfo and an int id.
 */
public interface DealerClickCallback {
    void onDealerClick(DealerInfo dealerInfo, int id);
}
