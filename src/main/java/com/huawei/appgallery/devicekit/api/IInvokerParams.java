/*
 * Describes one store request to an IStoreInvoker, giving the finished URL and form body as well
 * as the fields behind them. In InvokerParams, getRequestUrl stays empty until setStoreUrl is
 * called.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IInvokerParams {
    @NonNull
    String getRequestUrl();

    @NonNull
    String getRequestBody();

    @Nullable
    String getDeliverCountry();

    @Nullable
    String getLocale();

    @Nullable
    String getMcc();

    @Nullable
    String getMnc();

    @Nullable
    String getVersion();

    @NonNull
    String getStoreUrl();

    @NonNull
    String getStoreApi();

    @NonNull
    String getMethod();

    @NonNull
    String getTs();

    void setStoreUrl(@NonNull String url);
}
