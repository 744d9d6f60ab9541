/*
 * Stand-in for the Umeng social SDK image (third-party share SDK, not rebuilt).
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends UMediaObject {
    private final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return "UMImage{" + file + "}";
    }
}
