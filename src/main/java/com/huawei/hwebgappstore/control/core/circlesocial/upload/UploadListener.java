/*
 * Reports each image's upload outcome, keyed by that image's local path.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.upload;

import org.json.JSONObject;

public interface UploadListener {

    /**
     * size has the form "w=<width>&h=<height>" from the decoded bitmap.
     */
    void onSuccess(JSONObject response, String imageLocalPath, String size);

    void onError(String error, String imageLocalPath);
}
