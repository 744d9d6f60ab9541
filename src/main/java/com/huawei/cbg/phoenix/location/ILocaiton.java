/*
 * Location module contract: create builds a client from an options object and reports geocoded
 * results through the callback. @Keep stops code shrinking from removing or renaming the
 * interface.
 */
package com.huawei.cbg.phoenix.location;

import androidx.annotation.Keep;

import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.modules.IPhxModule;

@Keep
public interface ILocaiton extends IPhxModule {

    /**
     * 创建定位Client(LocationClient)
     *
     * @param locationOption 定位初始化配置
     * @param callback 定位结果回调
     * @return 定位Client
     */
    IPhxLocationClient create(final PhxLocationOption locationOption,
        final Callback<PxGeocoderResult> callback);
}
