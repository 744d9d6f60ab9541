/*
 * Callback type whose result is fixed to a W3AppVersion.
 */
package com.huawei.cbg.phoenix.update.wk.callback;

import com.huawei.cbg.phoenix.retrofit2.Callback;
import com.huawei.cbg.phoenix.update.wk.bean.W3AppVersion;

public interface W3AppCallback extends Callback<W3AppVersion>
{
}
