/*
 * Receives a search outcome: the parsed DataInfo list on success, or the error with the request
 * type that failed.
 */
package com.huawei.hwebgappstore.control.core.search.callback;

import com.huawei.hwebgappstore.model.entity.DataInfo;

import java.util.List;

public abstract interface SearchCallback
{
  public abstract void onSuccess(List<DataInfo> results);

  public abstract void onError(Throwable error, int requestType);
}
