package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

/**
 * A picture the media upload stored (images of the group/operate/uploadMedia answer): its
 * original file name, the name it is stored under and its size; path and fullPath are where the
 * post shows it.
 */
public class ImageBean implements Serializable {
    private String oriName;
    private String breName;
    private String fileSize;
    private String path;
    private String fullPath;

    public ImageBean() {
    }

    public String getOriName() {
        return oriName;
    }

    public String getBreName() {
        return breName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
