package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An article being written, handed from the editing page to the preview page: title, body (HTML),
 * the links in it, the uploaded pictures, the upload locations and the local path of the first
 * picture, which the preview offers as cover.
 */
public class ArtcicleBean implements Serializable {
    private String title;
    private String message;
    private List<LinkBean> linkList;
    private List<ImageBean> imageList;
    private String tempLocation;
    private String finalLocation;
    private String coverPath;

    public ArtcicleBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<LinkBean> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<LinkBean> linkList) {
        this.linkList = linkList;
    }

    public List<ImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.imageList = imageList;
    }

    public String getTempLocation() {
        return tempLocation;
    }

    public void setTempLocation(String tempLocation) {
        this.tempLocation = tempLocation;
    }

    public String getFinalLocation() {
        return finalLocation;
    }

    public void setFinalLocation(String finalLocation) {
        this.finalLocation = finalLocation;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
