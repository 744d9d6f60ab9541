package com.huawei.hwebgappstore.control.core.datacenter.beans;

import android.widget.ImageView;

import com.huawei.hwebgappstore.view.util.image.ImageLoadCallback;

/**
 * One pending thumbnail request: the file id it is named by, the view waiting for it, the list
 * position of that view and the callback of the image load.
 */
public class ImageItemBean {

    private String name;
    private ImageView imageView;
    private int position;
    private ImageLoadCallback loader;

    public void setName(String name) {
        this.name = name;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageLoadCallback getLoader() {
        return loader;
    }

    public void setLoader(ImageLoadCallback loader) {
        this.loader = loader;
    }
}
