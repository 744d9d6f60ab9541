/*
 * Load callbacks; GlideRequest passes the error message as both URI and reason on failure, and an
 * empty URI on completion.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.graphics.Bitmap;
import android.view.View;

public interface RequestLoadingListener {
	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, String failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
