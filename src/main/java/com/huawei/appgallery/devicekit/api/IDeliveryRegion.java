package com.huawei.appgallery.devicekit.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;

/**
 * 发货区域
 */
public interface IDeliveryRegion {
    /**
     * 设置store服务的实际调用者.
     *
     * @param invoker 实际调用者
     */
    void setStoreInvoker(@NonNull IStoreInvoker invoker);

    /**
     * 获取发货区域
     *
     * @param context Context
     * @return Task（Region）
     */
    @NonNull
    Task<Region> getDeliveryRegion(@NonNull final Context context);
}
