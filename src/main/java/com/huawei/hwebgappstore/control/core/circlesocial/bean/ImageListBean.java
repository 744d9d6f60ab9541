package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.util.List;

/**
 * Holder for a list of images with no setter, so images is null unless a deserializer fills the
 * field.
 */
public class ImageListBean {
    private List<ImageBean> images;

    public ImageListBean() {

    }

    public List<ImageBean> getImages() {
        return images;
    }

}
