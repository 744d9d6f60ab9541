/*
 * Receives the outcome of a comment praise request: the error, or the JSON response.
 */
package com.huawei.hwebgappstore.view.util;

import org.json.JSONObject;

public abstract interface CommentPraiseCallback
{
  public abstract void onError(Throwable error);
  
  public abstract void onSuccess(JSONObject response);
}
