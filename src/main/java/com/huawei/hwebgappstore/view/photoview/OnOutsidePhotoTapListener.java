/*
 * One-method callback that receives the ImageView for a reported tap.
 */
package com.huawei.hwebgappstore.view.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
