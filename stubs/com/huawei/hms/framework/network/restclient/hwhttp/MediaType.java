/*
 * Stand-in for the HMS hwhttp MediaType (maker SDK, not served by any registry): a content type such
 * as "application/json; charset=utf-8".
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

public final class MediaType {
    private final String mediaType;

    private MediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Null for a null string or one that is not "type/subtype[; parameters]".
     */
    public static MediaType parse(String mediaType) {
        if (mediaType == null || okhttp3.MediaType.parse(mediaType.trim()) == null) {
            return null;
        }
        return new MediaType(mediaType.trim());
    }

    /**
     * The full content type, parameters included, as it goes into a Content-Type header.
     */
    public String type() {
        return mediaType;
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
