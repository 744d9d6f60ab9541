/*
 * Callback type whose result is fixed to a MamAppVersion.
 */
package com.huawei.cbg.phoenix.update.wk.callback;

import com.huawei.cbg.phoenix.retrofit2.Callback;
import com.huawei.cbg.phoenix.update.wk.bean.MamAppVersion;

public interface MamAppCallback extends Callback<MamAppVersion>
{
}
