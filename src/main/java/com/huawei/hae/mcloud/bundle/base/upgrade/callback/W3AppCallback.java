package com.huawei.hae.mcloud.bundle.base.upgrade.callback;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.W3AppVersion;

/**
 * W3APP应用升级回调
 *
 */
public interface W3AppCallback extends Callback<W3AppVersion>{
}
