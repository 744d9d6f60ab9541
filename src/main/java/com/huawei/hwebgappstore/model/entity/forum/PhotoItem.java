package com.huawei.hwebgappstore.model.entity.forum;

import android.net.Uri;

import java.io.Serializable;

/**
 * One picture of the device's gallery as the album pickers list it: its media id, file path and
 * content address, and whether it is picked.
 */
public class PhotoItem implements Serializable {

    private static final long serialVersionUID = -3096548172304965137L;

    private int photoID;

    private String path;

    /**
     * A Uri does not serialize; the pickers hand the items on in memory only.
     */
    private transient Uri uri;

    private boolean select;

    public PhotoItem(int photoID, String path, Uri uri) {
        this.photoID = photoID;
        this.path = path;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
