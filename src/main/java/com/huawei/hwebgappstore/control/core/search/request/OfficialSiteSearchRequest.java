/*
 * Sends search parameters to the official-website data endpoint as a NetworkRequest. The reply
 * goes to the given ResponseCallback, and the loading indicator is turned off. The request is
 * registered with the hosting MainActivityHome before it is sent, so the context must be that
 * activity.
 */
package com.huawei.hwebgappstore.control.core.search.request;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.network.NetworkRequest;

import java.util.Map;

public class OfficialSiteSearchRequest
  implements SearchRequestHandler
{
  public void execute(Context context, Map<String, String> params, ResponseCallback callback)
  {
    NetworkRequest request = new NetworkRequest("baseInfo/findDataByConditionFromOfficialWebsite", callback, context, 1);
    ((MainActivityHome)context).addRequest(request);
    // Set before sendRequest so the setting applies to this send.
    request.setLoadingEnabled(false);
    request.sendRequest(params);
  }
}
