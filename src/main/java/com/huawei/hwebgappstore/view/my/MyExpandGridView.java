/*
 * A GridView that consumes every move event at dispatch, so drags never reach it or its children,
 * while down and up events still pass through for taps.
 */
package com.huawei.hwebgappstore.view.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyExpandGridView extends GridView {

  public MyExpandGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public MyExpandGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyExpandGridView(Context context) {
    super(context);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      // Returning true marks the move as handled without dispatching it anywhere.
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

}
