/*
 * Stand-in for the Umeng social SDK Facebook platform (third-party share SDK, not rebuilt): there is
 * no Facebook account to add or log out of.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

public class UMFacebookHandler {

    public UMFacebookHandler(Activity activity, PostType postType) {
    }

    public void addToSocialSDK() {
    }

    public void logOut() {
    }

    public enum PostType {
        PHOTO, FEED
    }
}
