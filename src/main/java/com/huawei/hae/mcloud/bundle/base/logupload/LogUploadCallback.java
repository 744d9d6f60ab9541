package com.huawei.hae.mcloud.bundle.base.logupload;

import com.huawei.hae.mcloud.bundle.base.common.Callback;

/**
 * Result of a log upload: the name of the uploaded file, or the failure code and message.
 */
public interface LogUploadCallback extends Callback<String> {
}
