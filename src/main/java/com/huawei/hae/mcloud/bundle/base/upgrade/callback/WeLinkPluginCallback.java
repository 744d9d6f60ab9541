package com.huawei.hae.mcloud.bundle.base.upgrade.callback;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.WeLinkPluginVersion;

/**
 * @ClassName:WeLinkPluginCallback
 * @Descriptoin: WeLink插件查询后的返回回调
 */
public interface WeLinkPluginCallback extends Callback<WeLinkPluginVersion>{
}
