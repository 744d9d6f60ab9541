package com.huawei.hwebgappstore.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed (pinch, double tap) and moved (drag, fling) through its
 * PhotoViewController; a tap on the image goes to the OnPhotoTapListener, a tap anywhere to the
 * click listener.
 */
public class PhotoView extends ImageView {

    private PhotoViewController controller;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new PhotoViewController(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        controller.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        controller.setOnClickListener(listener);
    }

    public void setScale(float scale) {
        controller.setScale(scale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 构造期间父类会先调用本方法
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (controller != null) {
            controller.update();
        }
    }
}
