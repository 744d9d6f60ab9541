/*
 * Contract for loading images into views. The display overloads take the source as a URL string,
 * File, Uri or resource id, choose options either by a preset number (imageProgress) or by
 * explicit RequestOptions, and report results to an optional RequestLoadingListener. Other members
 * load a bitmap synchronously and clear caches.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public interface IimageListener {
	void display(Context context, final ImageView imageView,
			String imageUrl, int loadingImgId, int failImgId, Object invalidImgId, int imageProgress,
			RequestLoadingListener loadingListener);

	void display(Context context, final ImageView imageView,
			String imageUrl, int loadingImgId, int failImgId, int imageProgress,
			RequestLoadingListener loadingListener);

	void display(Context context, final ImageView imageView,
			String imageUrl, int loadingImgId, int imageProgress,
			RequestLoadingListener loadingListener);

	/**
	 * imageProgress picks a preset; in GlideRequest, 1 to 10 select one and any other value gives
	 * the default.
	 */
	void display(Context context, final ImageView imageView,
			String imageUrl, int imageProgress,
			RequestLoadingListener loadingListener);

	void display(Context context, final ImageView imageView,
			File imageUrl, int imageProgress,
			RequestLoadingListener loadingListener);

	void display(Context context, final ImageView imageView,
                 File imageUrl, RequestOptions requestOptions,
                 RequestLoadingListener loadingListener);

    void display(Context context, final ImageView imageView,
                 int imageUrl, RequestOptions requestOptions,
                 RequestLoadingListener loadingListener);

    void display(Context context, final ImageView imageView,
                 String imageUrl, RequestOptions requestOptions,
                 RequestLoadingListener loadingListener);

    /**
     * Blocking call; it returns null when the load fails.
     */
    Bitmap loadImageSync(Context context, String imageUrl);

    /**
     * Sets the view's background from the image instead of filling an ImageView.
     */
    void display(Context context, final View view, String imageUrl);

	void display(Context context, final ImageView imageView,
			String imageUrl, int imageProgress,
			RequestLoadingListener loadingListener, boolean isRoundImageView);

	void display(Context context, final ImageView imageView,
			Uri imageUrl, int imageProgress,
			RequestLoadingListener loadingListener);

	/**
	 * GlideRequest clears memory only on the main thread and clears the disk only off it.
	 */
	void clearMemoryCache(Context context);
	void clearDiskCache(Context context);
}
