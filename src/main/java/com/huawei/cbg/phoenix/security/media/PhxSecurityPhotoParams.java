/*
 * Carries the settings for takePhoto. Because it extends WMText, one object holds all the
 * watermark text styling plus the location switch, the watermark switch and a result code.
 */
package com.huawei.cbg.phoenix.security.media;

import com.huawei.cbg.phoenix.security.watermark.WMText;

/**
 * configuration parameters of take a photo
 *
 * @see WMText
 */
public class PhxSecurityPhotoParams extends WMText {
    /**
     * A fixed value keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1060300552525967614L;
    private boolean needLocation = false; // add location or not
    /**
     * Watermarking is on and location is off unless changed.
     */
    private boolean needWaterMark = true; // add watermark or not
    private int resultCode = -1;

    public int getResultCode() {
        return resultCode;
    }

    public boolean isNeedLocation() {
        return needLocation;
    }

    public boolean isNeedWaterMark() {
        return needWaterMark;
    }

    public void setNeedLocation(boolean needLocation) {
        this.needLocation = needLocation;
    }

    public void setNeedWaterMark(boolean needWaterMark) {
        this.needWaterMark = needWaterMark;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
