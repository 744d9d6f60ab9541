/*
 * Holds the images of one album folder as a serializable list of SingleImageModel and tracks which
 * are picked. Images are appended with addImage; pick state can be changed by path, by index or by
 * toggling. Index-based methods assume a valid index and fail on one that is out of range.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageDirectoryModel implements Serializable {
    private ArrayList<SingleImageModel> images;

    public ImageDirectoryModel() {
        images = new ArrayList<>(15);
    }

    public ArrayList<SingleImageModel> getImages() {
        return images;
    }

    public void addImage(String path, long dataAdded, long dataModified, boolean isPick) {
        // The constructor takes the pick flag second, while addImage takes it last, so the
        // arguments are reordered here.
        SingleImageModel image = new SingleImageModel(path, isPick, dataAdded, dataModified);
        images.add(image);
    }

    public void pickImage(String path) {
        // Only the first image whose path matches is marked; picking one that is already picked
        // only logs an error and leaves it picked.
        for (SingleImageModel singleImageModel : images) {
            if (singleImageModel.matchesPath(path)) {
                if (singleImageModel.isPicked()) {
                    Log.e("zhao", "this image is picked!!!");
                }
                singleImageModel.setPicked(true);
                break;
            }
        }
    }

    /**
     * Mirrors pickImage: only the first match is cleared, and clearing an unpicked image is just
     * logged.
     */
    public void unpickImage(String path) {
        for (SingleImageModel singleImageModel : images) {
            if (singleImageModel.matchesPath(path)) {
                if (!singleImageModel.isPicked()) {
                    Log.e("zhao", "this image isn't picked!!!");
                }
                singleImageModel.setPicked(false);
                break;
            }
        }
    }

    public void toggleImage(int index) {
        SingleImageModel image = images.get(index);
        image.setPicked(!image.isPicked());
    }

    /**
     * Unlike pickImage and unpickImage, paths are compared here with equalsIgnoreCase; only the
     * first match flips, and an unknown path changes nothing.
     */
    public void toggleImageByPath(String pagePath) {
        for (SingleImageModel singleImageModel : images) {
            if (singleImageModel.getPath().equalsIgnoreCase(pagePath)) {
                singleImageModel.setPicked(!singleImageModel.isPicked());
                break;
            }
        }
    }

    public int getImageCount() {
        return images.size();
    }

    public String getImagePath(int index) {
        return images.get(index).getPath();
    }

    public boolean isImagePicked(int index) {
        return images.get(index).isPicked();
    }
}
