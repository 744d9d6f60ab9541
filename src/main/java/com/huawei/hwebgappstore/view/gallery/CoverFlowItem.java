/*
 * An ImageView that serves as one cover in a cover flow. It keeps its own scale factors and sizes
 * its layout from stored image dimensions multiplied by those factors. It is filled either from an
 * in-memory bitmap with setBitmap or from a file with loadCover, which hands the load to the image
 * loader. The scale must be set before either call, because the layout size is fixed at that
 * moment.
 */
package com.huawei.hwebgappstore.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;

public class CoverFlowItem extends ImageView {
  private int            number;
  private int            originalHeight;

  private int            bitmapWidth  = 0;
  private int            bitmapHeight = 0;

  private float          scaleX       = 1f;
  private float          scaleY       = 1f;

  private Context        context;

  public CoverFlowItem(Context context) {
    super(context);
    this.context = context;
  }

  public CoverFlowItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public CoverFlowItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  /**
   * Stores the factor without calling super, so the view's drawn scale never changes; the factor
   * only affects the layout size and the cover getters.
   */
  @Override
  public void setScaleX(float x) {
    scaleX = x;
  }

  @Override
  public void setScaleY(float y) {
    scaleY = y;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  /**
   * Scaled width truncated toward zero, for example 201 × 0.5 = 100.5 gives 100.
   */
  public int getCoverWidth() {
    Float value = bitmapWidth * scaleX;
    return value.intValue();
  }

  public int getCoverHeight() {
    Float value = bitmapHeight * scaleY;
    return value.intValue();
  }

  public int getNumber() {
    return number;
  }

  /**
   * Scales the height passed to setBitmap or loadCover, which callers may give apart from the
   * shown image height.
   */
  public int getOriginalCoverHeight() {
    Float value = originalHeight * scaleY;
    return value.intValue();
  }

  /**
   * A scale set after this call does not resize the view until setBitmap or loadCover runs again.
   */
  public void setBitmap(Bitmap bitmap, int originalHeight, float scale) {
    this.originalHeight = originalHeight;

    bitmapWidth = bitmap.getWidth();
    bitmapHeight = bitmap.getHeight();

    // For example, a 300×400 bitmap with both scales at 0.5 gets 150×200 layout params.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Float.valueOf(bitmapWidth
                                                         * scaleX).intValue(), Float.valueOf(bitmapHeight
                                                                                             * scaleY).intValue());
    setLayoutParams(params);
    setImageBitmap(bitmap);
  }

  /**
   * The width and height come from the caller rather than from the file. The view is sized at
   * once, and the image arrives later from the loader.
   */
  public void loadCover(String absolutePath, int originalImageHeight, int bitmapWidth,
      int bitmapHeight) {
    this.originalHeight = originalImageHeight;

    this.bitmapWidth = bitmapWidth;
    this.bitmapHeight = bitmapHeight;
    Log.e("1", "mBitmapWidth = " + this.bitmapWidth);
    Log.e("1", "mBitmapHeight = " + this.bitmapHeight);
    Log.e("1", "originalImageHeight = " + originalImageHeight);
    Log.e("1", "mScaleX = " + scaleX);
    Log.e("1", "mScaleY = " + scaleY);

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Float.valueOf(this.bitmapWidth
                                                         * scaleX).intValue(), Float.valueOf(this.bitmapHeight
                                                                                             * scaleY).intValue());
    setLayoutParams(params);
    // The default icon shows while loading and on error; centerCrop fills the layout size fixed
    // above, and DiskCacheStrategy.ALL caches both the source and the transformed image.
    RequestOptions requestOptions =
        new RequestOptions().placeholder(R.drawable.lv_icon_default)
            .error(R.drawable.lv_icon_default)
            .centerCrop()
            .dontAnimate()
            .transform(new RoundedCornersTransformation(SCTApplication.getInstance()
                .getApplicationContext(), 0))
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    // Uri.fromFile turns the absolute path into a file URI string for the loader.
    ImageLoaderFactory.createDefault().loadImage(context, this,
        Uri.fromFile(new File(absolutePath)).toString(), requestOptions, null);
  }
}
