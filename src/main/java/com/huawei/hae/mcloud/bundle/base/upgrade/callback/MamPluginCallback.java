package com.huawei.hae.mcloud.bundle.base.upgrade.callback;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.MamPluginVersion;

import java.util.List;

/**
 * MAM插件升级回调
 */
public interface MamPluginCallback extends Callback<List<MamPluginVersion>> {
}
