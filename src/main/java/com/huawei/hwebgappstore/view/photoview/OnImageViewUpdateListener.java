/*
 * Callback that is told an ImageView was updated and receives that view.
 */
package com.huawei.hwebgappstore.view.photoview;

import android.widget.ImageView;

public interface OnImageViewUpdateListener {
    void onImageViewUpdated(ImageView imageView);
}
