/*
 * Callback type whose result is fixed to a single WeLinkAppVersion.
 */
package com.huawei.cbg.phoenix.update.wk.callback;

import com.huawei.cbg.phoenix.retrofit2.Callback;
import com.huawei.cbg.phoenix.update.wk.bean.WeLinkAppVersion;

public interface WeLinkAppCallback extends Callback<WeLinkAppVersion>
{
}
