/*
 * Callback that, once a load succeeds, stores the key under the R.id.data tag of the view passed
 * to onBitmapLoaded; failures leave the view untouched.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.graphics.Bitmap;
import android.view.View;

import com.huawei.hwebgappstore.R;

public class TagImageListener implements ImageLoadCallback {

    private String key;

    public TagImageListener(View view, String key) {
        this.key = key;
    }

    @Override
    public void onBitmapLoaded(String path, View imageView, Bitmap bitmap) {
        if (imageView != null) {
            imageView.setTag(R.id.data, key);
        }
    }

    @Override
    public void onLoadFailed(String path, View imageView, String failReason) {

    }
}
