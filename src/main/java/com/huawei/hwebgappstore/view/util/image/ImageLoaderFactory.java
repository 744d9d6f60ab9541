/*
 * Builds ImageLoader instances; any non-null name, including unknown ones, yields a new
 * GlideImageLoader.
 */
package com.huawei.hwebgappstore.view.util.image;

public final class ImageLoaderFactory {

    public static ImageLoader createDefault() {
        return createByName("Glide");
    }

    public static ImageLoader createByName(String name) {
        // A null name throws NullPointerException from the string switch.
        switch (name) {
            case "Glide":
            default:
                return new GlideImageLoader();
        }
    }
}
