package com.huawei.hwebgappstore.model.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * The scanner screen as the decoding reports to it: the code found (with the picture it was read
 * from, when there is one), the viewfinder to draw afresh, and whether the screen is still shown.
 */
public interface ScanResultCallback {

    void onScanResult(Result result, Bitmap barcode);

    void drawViewfinder();

    boolean isAdded();
}
