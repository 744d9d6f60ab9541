package com.huawei.hwebgappstore.view.photoview;

import android.widget.ImageView;

/**
 * Its only method, onImageScaled, takes the view and an x, y point.
 */
public interface OnPhotoTapListener {
    void onImageScaled(ImageView imageView, float x, float y);
}
