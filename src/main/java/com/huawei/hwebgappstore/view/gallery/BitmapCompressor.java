/*
 * Re-encodes a bitmap as JPEG at falling quality until the bytes fit the size limit, then decodes
 * those bytes into a new bitmap and returns it.
 */
package com.huawei.hwebgappstore.view.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
  public static Bitmap compressToLimit(final Bitmap bitmap) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int quality = 100;
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    // Lower the JPEG quality until the data is at most 100 KB
    while (baos.toByteArray().length / 1024 > 100 && quality > 0) {
      baos.reset();
      // Quality steps down by 10 from 100 to 0, and the loop ends at 0 even if the data is still
      // too large. The limit check uses integer division, so up to 103,423 bytes (100 whole KB)
      // passes.
      quality -= 10;
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    }
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    Bitmap recompressed = BitmapFactory.decodeStream(bais, null, null);
    return recompressed;
  }

}
