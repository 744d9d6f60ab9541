/*
 * Bundle keys used to pass a file path, a location-needed flag and an error message between media
 * components.
 */
package com.huawei.cbg.phoenix.media;

public class PhxMediaConstants {

    public static final String BUNDLE_KEY_FILE_PATH = "filePath";

    public static final String BUNDLE_KEY_NEED_LOCATION = "needLocation";

    public static final String BUNDLE_KEY_ERROR = "error_msg";
}
