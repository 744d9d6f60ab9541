/*
 * Receives the outcome of an image request: a loaded bitmap or a failure message.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadCallback {

    void onBitmapLoaded(String url, View target, Bitmap bitmap);

    void onLoadFailed(String url, View target, String errorMessage);
}
