/*
 * Declares synchronous GRS address lookups, one from device and country values and one from a
 * prepared GrsBaseInfo.
 */
package com.huawei.hwid.analytics.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;

public interface GRSApi {
    String syncQueryGRS(Context context, String buildCountry, String serviceName, String apiName, String emuiVersion, String packageVersionName);

    String syncQueryGRS(Context context, GrsBaseInfo grsBaseInfo, String serviceName, String apiName);
}
