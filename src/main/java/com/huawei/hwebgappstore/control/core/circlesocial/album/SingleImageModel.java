package com.huawei.hwebgappstore.control.core.circlesocial.album;

import java.io.Serializable;

/**
 * One picture of the device's media as the album picker lists it: its file path, when it was
 * added and last changed, and whether it is picked.
 */
public class SingleImageModel implements Serializable {
    private String path;
    private boolean picked;
    private long dateAdded;
    private long dateModified;

    public SingleImageModel(String path, boolean picked, long dateAdded, long dateModified) {
        this.path = path;
        this.picked = picked;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
    }

    public String getPath() {
        return path;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public boolean matchesPath(String otherPath) {
        return path != null && path.equals(otherPath);
    }
}
