/*
 * Carries the settings for openPhotoAlbum as plain fields with getters and setters. Each field
 * starts with a default, except mediaItems, which starts null. No setter checks its value.
 */
package com.huawei.cbg.phoenix.security.media;

import com.huawei.cit.widget.imagepicker.bean.MediaItem;

import java.util.List;

/**
 * configuration parameters of photo album
 */
public class PhxPhotoAlbumParams {
    private int showModel = 0;

    private boolean showOriginButton = true;
    private boolean isShowCamera = true;
    private boolean isNeedCompress = true;

    /**
     * The setter stores the caller's list reference as given, so later changes the caller makes to
     * that list show through getMediaItems.
     */
    private List<MediaItem> mediaItems;
    /**
     * Defaults to 9, but setSelectLimit accepts any int, including zero or negative values.
     */
    private int selectLimit = 9; // the max count of media
    /**
     * Stays -1 unless set by the int constructor or by setResultCode.
     */
    private int resultCode = -1;

    public PhxPhotoAlbumParams() {
    }

    public PhxPhotoAlbumParams(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public int getShowModel() {
        return showModel;
    }

    public boolean isNeedCompress() {
        return isNeedCompress;
    }

    public boolean isShowCamera() {
        return isShowCamera;
    }

    public boolean isShowOriginButton() {
        return showOriginButton;
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public void setNeedCompress(boolean needCompress) {
        isNeedCompress = needCompress;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setShowCamera(boolean showCamera) {
        isShowCamera = showCamera;
    }

    public void setShowModel(int showModel) {
        this.showModel = showModel;
    }

    public void setShowOriginButton(boolean showOriginButton) {
        this.showOriginButton = showOriginButton;
    }
}
