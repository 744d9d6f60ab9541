package com.huawei.hwebgappstore.model.entity.forum;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One album (folder) of the device's gallery as the album pickers list it: its name, the media id
 * and address of its cover picture, its picture count (as text) and pictures, and whether it is the
 * album chosen.
 */
public class PhotoAibum implements Serializable {

    private static final long serialVersionUID = 6215093481790351542L;

    private String name;

    private int bitmap;

    private String count = "0";

    /**
     * A Uri does not serialize; the pickers hand the album on in memory only.
     */
    private transient Uri uri;

    private List<PhotoItem> bitList = new ArrayList<>(15);

    private boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBitmap() {
        return bitmap;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public List<PhotoItem> getBitList() {
        return bitList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
