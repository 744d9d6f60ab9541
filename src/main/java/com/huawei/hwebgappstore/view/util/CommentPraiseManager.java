package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.util.Log;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.NetworkUtils2;

import java.util.Map;

import org.json.JSONObject;

/**
 * Single shared instance; only the callback from the latest postPraise receives results.
 */
public class CommentPraiseManager implements ResponseCallback
{
  private static CommentPraiseManager instance;
  
  private CommentPraiseCallback callback = null;
  
  public static CommentPraiseManager getInstance()
  {
    // Lazy creation is not synchronized, so it must be first reached from one thread.
    if (instance == null)
      instance = new CommentPraiseManager();
    return instance;
  }
  
  public void postPraise(Context paramContext, Map<String, String> paramMap, CommentPraiseCallback paramCommentPraiseCallback)
  {
    this.callback = paramCommentPraiseCallback;
    // With no network, no request is sent and the callback is never called.
    if (NetworkUtils2.isNetworkConnected(paramContext))
    {
      try
      {
        new NetworkRequest("commentInfo/addUserCommentPraise", this, paramContext, 1, true).sendRequest(paramMap);
      }
      catch (Exception localException)
      {
        Log.e("jsmith", "postError: " + localException.getMessage());
        localException.getMessage();
      }
    }
  }
  
  @Override
  public void onSuccess2(JSONObject paramJSONObject, int paramInt)
  {
    // Only responses tagged with request code 1, the code used in postPraise, are passed on.
    if (1 == paramInt && this.callback != null)
      this.callback.onSuccess(paramJSONObject);
  }
  
  @Override
  public void onError2(Throwable paramThrowable, int paramInt)
  {
    if (1 == paramInt && this.callback != null)
      this.callback.onError(paramThrowable);
  }
}
