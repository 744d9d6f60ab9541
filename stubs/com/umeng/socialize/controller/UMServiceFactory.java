/*
 * Stand-in for the Umeng social SDK service factory (third-party share SDK, not rebuilt). Posts go
 * through Umeng's servers to the platform, neither of which can be reached from here: a post starts
 * and ends with SnsPostListener.STATUS_FAILED, and nothing is shared.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

public final class UMServiceFactory {
    private static final String TAG = "UMSocialService";

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(final String descriptor, RequestType type) {
        return new UMSocialService() {
            private String content;
            private UMediaObject media;

            @Override
            public void setShareContent(String shareContent) {
                this.content = shareContent;
            }

            @Override
            public void setShareMedia(UMediaObject shareMedia) {
                this.media = shareMedia;
            }

            @Override
            public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
                Log.w(TAG, "cannot post to " + platform + " (" + descriptor + "): " + content + ", " + media);
                if (listener != null) {
                    listener.onStart();
                    listener.onComplete(platform, SnsPostListener.STATUS_FAILED);
                }
            }
        };
    }
}
