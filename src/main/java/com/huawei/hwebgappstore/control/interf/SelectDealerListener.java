/*
 * Callback delivering a chosen DealerInfo together with an integer flag.
 */
package com.huawei.hwebgappstore.control.interf;

import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;

public interface SelectDealerListener {
    void selectDealer(DealerInfo dealerInfo, int flag);
}
