package com.huawei.hae.mcloud.bundle.base.upgrade.callback;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.MamAppVersion;

/**
 * APP应用升级回调
 *
 *
 */
public interface MamAppCallback  extends Callback<MamAppVersion>{
}
