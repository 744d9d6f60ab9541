package com.huawei.hae.mcloud.bundle.base.upgrade.callback;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.WeLinkAppVersion;

/**
 * WeLink 升级回调接口
 *
 *
 */
public interface WeLinkAppCallback extends Callback<WeLinkAppVersion>{
}
