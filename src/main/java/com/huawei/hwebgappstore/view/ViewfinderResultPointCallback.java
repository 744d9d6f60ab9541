/*
 * Forwards each candidate point that the ZXing decoder reports during a scan to the given
 * ViewfinderView through its addPossibleResultPoint method.
 */
package com.huawei.hwebgappstore.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 包名        : com.huawei.hwebgappstore.view
 */

public final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ViewfinderView viewfinder;

  public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinder.addPossibleResultPoint(point);
  }

}
