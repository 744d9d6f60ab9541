/*
 * Mutable holder that bundles a document id, the ImageView to fill, an integer option type and a
 * RequestLoadingListener, so one image request can be passed around as a single object. It has no
 * logic beyond plain getters and setters.
 */
package com.huawei.hwebgappstore.control.core.data_center.beans;

import android.widget.ImageView;

import com.huawei.hwebgappstore.view.util.image.RequestLoadingListener;

public class ImageDataBean {
    private String docId;
    private ImageView imageView;
    private int optionType;
    private RequestLoadingListener listener;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public RequestLoadingListener getListener() {
        return listener;
    }

    public void setListener(RequestLoadingListener listener) {
        this.listener = listener;
    }
}
