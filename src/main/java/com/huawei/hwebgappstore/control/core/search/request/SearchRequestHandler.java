/*
 * Sends a map of search parameters and delivers the JSON reply to a callback; SearchNavigator uses
 * OfficialSiteSearchRequest as its implementation.
 */
package com.huawei.hwebgappstore.control.core.search.request;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;

import java.util.Map;

public abstract interface SearchRequestHandler
{
  /**
   * The context may be cast by implementations; OfficialSiteSearchRequest requires a
   * MainActivityHome.
   */
  public abstract void execute(Context context, Map<String, String> params, ResponseCallback responseCallback);
}
