/*
 * Declares the image operations that callers use, so they hold an ImageLoader rather than calling
 * Glide directly. The loadImage overloads take a File, a drawable resource id or a URL, with
 * either explicit RequestOptions or an integer preset type. The interface also covers background
 * loading, a synchronous bitmap fetch and cache clearing. GlideImageLoader is the implementation
 * the factory builds.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public interface ImageLoader {

    void loadImage(Context context, ImageView imageView, File file,
            RequestOptions options, ImageLoadCallback callback);

    void loadImage(Context context, ImageView imageView,
            int resourceId, RequestOptions options, ImageLoadCallback callback);

    void loadImage(Context context, ImageView imageView, String url,
            RequestOptions options, ImageLoadCallback callback);

    void loadImage(Context context, ImageView imageView, String url,
            int imageType, ImageLoadCallback callback);

    void loadImage(Context context, ImageView imageView, String url,
            int imageType, ImageLoadCallback callback, boolean loadFlag);

    void loadBackground(Context context, View view, String url);

    Bitmap loadBitmap(Context context, String url);

    void clearMemoryCache(Context context);

    void clearDiskCache(Context context);
}
