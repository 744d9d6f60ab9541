/*
 * Pairs a folder name with the ImageDirectoryModel that holds that folder's images, through plain
 * getters and setters; nothing is set on construction, so both fields start null until a caller
 * fills them.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.album;

/**
 * A named directory of images.
 */
public class AlbumDirectory {
    private String folderName;
    private ImageDirectoryModel imageDirectory;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ImageDirectoryModel getImageDirectory() {
        return imageDirectory;
    }

    public void setImageDirectory(ImageDirectoryModel imageDirectory) {
        this.imageDirectory = imageDirectory;
    }
}
