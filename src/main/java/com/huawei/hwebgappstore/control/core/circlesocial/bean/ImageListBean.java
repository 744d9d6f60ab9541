package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.util.List;

/**
 * The pictures a media upload stored (its imgUrlList), as Gson fills it; there is no setter, so the
 * list is null unless the answer names it.
 */
public class ImageListBean {
    private List<ImageBean> imgUrlList;

    public ImageListBean() {

    }

    public List<ImageBean> getImages() {
        return imgUrlList;
    }

}
