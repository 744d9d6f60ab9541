/*
 * A FrameLayout that fills itself with the leading layout when it is created. The one- and
 * two-argument constructors chain to the three-argument one, so every path inflates.
 */
package com.huawei.hwebgappstore.view.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.R;

/**
 * Get leading layout.
 */
public class MyLoadingView extends FrameLayout {
  public MyLoadingView(Context context) {
    this(context, null);
  }

  public MyLoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MyLoadingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflateView(context);
  }

  private void inflateView(Context context) {
    // Passing this as the root attaches the inflated views as children of this frame.
    View.inflate(context, R.layout.leading_layout, this);
  }

}
