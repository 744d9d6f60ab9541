/*
 * Returns the raw store response for params, which DeliveryRegion parses as JSON, or null.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IStoreInvoker {
    @Nullable
    String invoker(@NonNull IInvokerParams params);
}
