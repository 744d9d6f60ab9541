/*
 * Stand-in for the Umeng social SDK share service (third-party share SDK, not rebuilt).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
    void setShareContent(String content);

    void setShareMedia(UMediaObject media);

    void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener);

    /**
     * Told when a post starts and how it ended.
     */
    interface SnsPostListener {
        int STATUS_SUCCESS = 200;
        int STATUS_FAILED = 40000;

        void onStart();

        void onComplete(SHARE_MEDIA platform, int status);
    }
}
