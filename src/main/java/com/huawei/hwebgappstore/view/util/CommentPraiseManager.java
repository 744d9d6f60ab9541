/*
 * Sends a comment praise request through one shared manager and passes the network result on to
 * the caller's callback. The manager itself listens for the response and forwards only results
 * tagged with request code 1, the code it sends with.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.util.Log;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.NetworkUtils2;

import java.util.Map;

import org.json.JSONObject;

public class CommentPraiseManager implements ResponseCallback
{
  private static CommentPraiseManager instance;
  
  private CommentPraiseCallback callback = null;
  
  public static CommentPraiseManager getInstance()
  {
    if (instance == null)
      instance = new CommentPraiseManager();
    return instance;
  }
  
  public void postPraise(Context context, Map<String, String> params, CommentPraiseCallback callback)
  {
    // Stored before sending, and a later call replaces it, so a pending response goes to the most
    // recent callback.
    this.callback = callback;
    // Without a connection nothing is sent and the callback is never called.
    if (NetworkUtils2.isNetworkConnected(context))
    {
      try
      {
        new NetworkRequest("commentInfo/addUserCommentPraise", this, context, 1, true).sendRequest(params);
      }
      catch (Exception e)
      {
        Log.e("jsmith", "postError: " + e.getMessage());
        e.getMessage();
      }
    }
  }
  
  @Override
  public void onSuccess2(JSONObject response, int code)
  {
    if (1 == code && this.callback != null)
      this.callback.onSuccess(response);
  }
  
  @Override
  public void onError2(Throwable error, int code)
  {
    if (1 == code && this.callback != null)
      this.callback.onError(error);
  }
}
