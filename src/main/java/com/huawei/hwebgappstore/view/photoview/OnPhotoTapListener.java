package com.huawei.hwebgappstore.view.photoview;

import android.widget.ImageView;

/**
 * Its only method, onPhotoTap, takes the view and the tapped point as fractions (0..1) of the
 * shown image's width and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView imageView, float x, float y);
}
