/*
 * Callback type whose result is fixed to one WeLinkPluginVersion, not a list.
 */
package com.huawei.cbg.phoenix.update.wk.callback;

import com.huawei.cbg.phoenix.retrofit2.Callback;
import com.huawei.cbg.phoenix.update.wk.bean.WeLinkPluginVersion;

public interface WeLinkPluginCallback extends Callback<WeLinkPluginVersion>
{
}
