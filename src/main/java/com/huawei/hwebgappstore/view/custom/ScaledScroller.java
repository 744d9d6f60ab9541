/*
 * Scroller that multiplies each five-argument startScroll duration by a settable factor, default
 * 1.0.
 */
package com.huawei.hwebgappstore.view.custom;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller  extends Scroller {
	private double durationScale = 1.0;

	public ScaledScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDurationScale(double durationScale) {
		this.durationScale = durationScale;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The product is truncated to int, so scale 1.5 on 250 ms gives 375, and 0.001 on 250
		// gives 0.
		super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
	}
}
