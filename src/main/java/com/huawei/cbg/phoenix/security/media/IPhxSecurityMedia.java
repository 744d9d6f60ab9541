/*
 * Declares a module with two entry points, each given the calling Activity: opening a photo album
 * with album settings, and taking a photo with photo settings.
 */
package com.huawei.cbg.phoenix.security.media;

import android.app.Activity;

import com.huawei.cbg.phoenix.modules.IPhxModule;

public interface IPhxSecurityMedia extends IPhxModule {
    void openPhotoAlbum(Activity activity, PhxPhotoAlbumParams photoAlbumParams);

    void takePhoto(Activity activity, PhxSecurityPhotoParams takePhotoParams);
}
