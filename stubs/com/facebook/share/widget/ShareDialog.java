/*
 * Stand-in for the Facebook SDK's ShareDialog (third-party share SDK, not rebuilt). Sharing needs
 * the Facebook app or Facebook's web dialog, neither of which is available here: the dialog reports
 * that it cannot show content, and a show() anyway ends in the callback's onError.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private static final String TAG = "ShareDialog";

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * False: no Facebook app or web dialog can take the content here.
     */
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    @SuppressWarnings("unchecked")
    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.w(TAG, "Facebook sharing is not available; not shared: " + content);
        if (callback != null) {
            callback.onError(new FacebookException("Facebook sharing is not available"));
        }
    }
}
