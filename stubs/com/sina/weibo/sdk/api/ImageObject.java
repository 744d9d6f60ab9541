/*
 * Stand-in for the Weibo SDK's image message part (third-party share SDK, not rebuilt).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap image;

    public void setImageData(Bitmap bitmap) {
        this.image = bitmap;
    }
}
