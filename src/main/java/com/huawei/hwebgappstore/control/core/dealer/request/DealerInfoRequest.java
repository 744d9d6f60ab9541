/*
 * Declares the two requests for dealer data: one loads base filter data and one loads product
 * information, each answering through a ResponseCallback.
 */
package com.huawei.hwebgappstore.control.core.dealer.request;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.entity.DataInfo;

public interface DealerInfoRequest {
    void requestBaseData(Context context, ResponseCallback responseCallback);

    void requestProductInfo(Context context, DataInfo dataInfo, ResponseCallback responseCallback);
}
