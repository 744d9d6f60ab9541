/*
 * Factory for the image loader: each getRequest call, with any key, returns a new GlideRequest, so
 * callers never share one instance or its preset options.
 */
package com.huawei.hwebgappstore.view.util.image;

public final class ImageRequestManager {

    public final static String type_default = ImageRequestManager.type_Glide;

    /**
     * Glide Image loading
     */
    public final static String type_Glide = "Glide";


    private ImageRequestManager() {

    }

    public static IimageListener getRequest() {
        return getRequest(type_default);
    }

    public static IimageListener getRequest(String key) {
        IimageListener request;
        switch (key) {
            case type_Glide:
                request = new GlideRequest();
                break;
            default:
                request = new GlideRequest();
                break;
        }
        return request;
    }
}
