/*
 * Callback type whose result is fixed to a list of MamPluginVersion entries.
 */
package com.huawei.cbg.phoenix.update.wk.callback;

import com.huawei.cbg.phoenix.retrofit2.Callback;
import com.huawei.cbg.phoenix.update.wk.bean.MamPluginVersion;

import java.util.List;

public interface MamPluginCallback extends Callback<List<MamPluginVersion>>
{
}
