/*
 * A solid-colour slide bar whose width swells and shrinks as the pager scrolls. onPageScrolled
 * stores the offset, and getSlideWidth turns that offset into a width. A nonzero width set through
 * setWidth replaces that width.
 */
package com.huawei.hwebgappstore.view.viewpage.indicator.slidebar;

import android.content.Context;
import android.view.View;

public class ScaleAndColorBar extends View implements ScrollBar {
  public int getCustomerWidth() {
    return customerWidth;
  }

  public void setWidth(int customerWidth) {
    this.customerWidth = customerWidth;
  }

  private int customerWidth;
  protected int color;
  protected int height;
  protected Gravity gravity;

  public ScaleAndColorBar(Context context, int color, int height) {
    this(context, color, height, Gravity.BOTTOM);
  }

  public ScaleAndColorBar(Context context, int color, int height, Gravity gravity) {
    super(context);
    this.color = color;
    setBackgroundColor(color);
    this.height = height;
    this.gravity = gravity;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
    setBackgroundColor(color);
  }

  @Override
  public int getSlideHeight(int defaultWidth) {
    // A height of 0 means the caller's default is used.
    return height == 0 ? defaultWidth : height;
  }

  @Override
  public int getSlideWidth(int defaultWidth) {
    // Without a custom width, the result ranges from defaultWidth/3 at offset 0 to 1.5 times that
    // at offset 0.5, then shrinks back. For example, defaultWidth 300 gives 100, then 150 at
    // offset 0.5 and 125 at offset 0.75. The division is an integer division done first, so
    // defaultWidth 100 gives 33 and at most 49.
    if (customerWidth != 0) {
      return customerWidth;
    }
    float value;
    if (positionOffset > 0.5f) {
      value = 2.0f - positionOffset;
    } else {
      value = 1.0f + positionOffset;
    }

    return (int) ((defaultWidth / 3) * value);
  }

  @Override
  public Gravity getGravity() {
    return gravity;
  }

  public void setGravity(Gravity gravity) {
    this.gravity = gravity;
  }

  private float positionOffset;

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    this.positionOffset = positionOffset;
  }

  @Override
  public View getSlideView() {
    return this;
  }
}
