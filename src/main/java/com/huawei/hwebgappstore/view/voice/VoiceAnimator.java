/*
 * Draws a row of dot child views (VoiceAnimationUnit) centred in a square bounds box, with sizes
 * and colours read from XML attributes or setters. Units are built lazily in onDraw and discarded
 * by every setter, so each configuration change rebuilds them on the next draw. In the three
 * stable modes each draw forces every dot full, empty or half; in ANIMATION mode dot values come
 * from setValue and startLoopAnimation, which run on a background HandlerThread created on attach
 * and quit on detach. The worker sleeps between dots and sends INVALIDATE to uiHandler, which
 * redraws the view.
 */
package com.huawei.hwebgappstore.view.voice;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.R;

public class VoiceAnimator extends ViewGroup {
	/**
	 * Fallback resource ids, used only when the attribute is present but holds no resource id.
	 */
	private static final int defaultDotColorsRes = R.array.dotsColors;
	private static final int defaultDotMaxHeightRes = R.array.dotsMaxHeight;
	/**
	 * The keys equal the ordinals, which readAttributes relies on when it turns the integer
	 * attribute into a mode through values()[mode]; a value outside 0 to 3 throws there.
	 */
	public enum AnimationMode {
		STABLE_MAX(0),
		STABLE_MIN(1),
		STABLE_HALF(2),
		ANIMATION(3);
		
		public int key;
		
		AnimationMode(int key){
			this.key = key;
		}
	}	
	
	private static final int VALUE_CHANGE = 10000;
	/**
	 * Sent by the worker threads so that invalidate() runs through uiHandler instead of on the
	 * worker.
	 */
	private static final int INVALIDATE = 10010;
	
	private int[] dotsColors;
	private float[] dotsMaxHeight;
	private float dotsMinHeight;
	private float dotsWidth;
	private float dotsMargin;
	private int dotsCount;
	
	/**
	 * Milliseconds a setValue pass sleeps after the first dot, reduced by delayStep for each later
	 * dot; setValueInterval rescales both.
	 */
	private int baseDelay = 40;
	private int delayStep = 5;
	
	/**
	 * A square whose side is the larger of content width and maxDotHeight; onLayout and
	 * rebuildUnits read it.
	 */
	private RectF bounds;
	private float maxDotHeight;
	
	private AnimationMode animationMode = AnimationMode.ANIMATION;
	private VoiceAnimationUnit[] units;
	private Context context;
	/**
	 * Volatile because the worker loop compares its captured handler with this field to notice
	 * that its thread was replaced or quit; null while detached, which makes setValue and
	 * startLoopAnimation do nothing.
	 */
	private volatile Handler workerHandler;
	private HandlerThread animThread;
	/**
	 * Written by callers and read by the looping runnable on the worker thread.
	 */
	private volatile boolean isAnimating;
	
	private Handler uiHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case VALUE_CHANGE:
					break;
				case INVALIDATE:
					invalidate();
					break;
			}
		};
	};
	
	public VoiceAnimator(Context context) {
		super(context);
		readAttributes(context, null, 0, 0);
	}
	
	public VoiceAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0, 0);
	}
	
	@TargetApi(11) 
	public VoiceAnimator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle, 0);
	}
	
	/**
	 * Only attributes actually present are visited through getIndex, so any missing one leaves its
	 * field at the Java default (0 dots, null arrays, zero sizes), not at the fallbacks passed to
	 * the getters.
	 */
	private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimator);
		int N = ta.getIndexCount();
		for (int i = 0; i < N; i++) {
			if (ta.getIndex(i) == R.styleable.VoiceAnimator_dotsCount) {
				this.dotsCount = ta.getInt(R.styleable.VoiceAnimator_dotsCount, 4);
			} else if (ta.getIndex(i) == R.styleable.VoiceAnimator_dotsMaxHeight) {
				int resId = ta.getResourceId(R.styleable.VoiceAnimator_dotsMaxHeight, defaultDotMaxHeightRes);
				TypedArray resources = context.getResources().obtainTypedArray(resId);
				int len = resources.length();
				this.dotsMaxHeight = new float[len];
				for (int k = 0; k < len; k++) {
					// An entry that is not a dimension falls back to 100 px.
					this.dotsMaxHeight[k] = resources.getDimension(k, 100);
				}
				resources.recycle();
			} else if (ta.getIndex(i) == R.styleable.VoiceAnimator_dotsMinHeight) {
				this.dotsMinHeight = ta.getDimension(R.styleable.VoiceAnimator_dotsMinHeight, 20);
			} else if (ta.getIndex(i) == R.styleable.VoiceAnimator_dotsWidth) {
				this.dotsWidth = ta.getDimension(R.styleable.VoiceAnimator_dotsWidth, 20);
			} else if (ta.getIndex(i) == R.styleable.VoiceAnimator_dotsMargin) {
				this.dotsMargin = ta.getDimension(R.styleable.VoiceAnimator_dotsMargin, 20);
			} else if (ta.getIndex(i) == R.styleable.VoiceAnimator_animationMode) {
				int mode = ta.getInt(R.styleable.VoiceAnimator_animationMode, AnimationMode.ANIMATION.key);
				this.animationMode = AnimationMode.values()[mode];
			} else if (ta.getIndex(i) == R.styleable.VoiceAnimator_dotColors) {
				int resId = ta.getResourceId(R.styleable.VoiceAnimator_dotColors, defaultDotColorsRes);
				TypedArray resources = context.getResources().obtainTypedArray(resId);
				int len = resources.length();
				this.dotsColors = new int[len];
				for (int k = 0; k < len; k++) {
					this.dotsColors[k] = resources.getInt(k, 0);
				}
				resources.recycle();
			}
		}
		ta.recycle();
		// Gives bounds a value before the first measure, since rebuildUnits and onLayout read it.
		computeBounds(-1, -1);
		// A ViewGroup skips onDraw by default; onDraw is where the units get built, so without
		// this no dots would appear.
		setWillNotDraw(false);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A fresh worker thread on every attach, because detach quits the previous one.
		animThread = new HandlerThread("VoiceAnimator");
		animThread.start();
		workerHandler = new Handler(animThread.getLooper());
		// A loop that detach ended starts again on the new worker.
		if (isAnimating) {
			startLoopAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Nulling workerHandler also ends a running loop, whose check handler == workerHandler
		// then fails.
		if (null != animThread && animThread.isAlive()) {
			animThread.quit();
			animThread = null;
			workerHandler = null;
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Replaces the worker even when nothing is running; a loop on the old worker sees a different
	 * workerHandler and exits. Work queued on the old worker is dropped by quit.
	 */
	public void restartThread() {
		if (null != animThread && animThread.isAlive()) {
			animThread.quit();
			animThread = null;
			workerHandler = null;
		}
		animThread = new HandlerThread("VoiceAnimator");
		animThread.start();
		workerHandler = new Handler(animThread.getLooper());
	}
	
	/**
	 * Needs dotsColors to hold at least dotsCount entries, and dotsMaxHeight too when it is set.
	 * Each dot is centred vertically on the current bounds.
	 */
	private void rebuildUnits(){
		removeAllViews();
		units = new VoiceAnimationUnit[this.dotsCount];
		for (int i = 0; i < dotsCount; i++) {
			units[i] = new VoiceAnimationUnit(context);
			units[i].width = dotsWidth;
			units[i].height = null != dotsMaxHeight ? dotsMaxHeight[i] : 0;
			units[i].minValue = dotsMinHeight;
			units[i].color = dotsColors[i];
			units[i].centerY = bounds.height() / 2.0f;
			units[i].initPaint();
			addView(units[i]);
		}
	}
	
	// Non-positive arguments derive the size from the dot attributes.
	private void computeBounds(float w, float h){
		// Example: 4 dots 20 wide with margin 20 gives 4*20 + 20*5 = 180, a margin before each dot
		// and one after the last.
		float realWidth = dotsCount * dotsWidth + dotsMargin * (dotsCount + 1);
		// If only w is positive, h stays -1 and maxDotHeight keeps its previous value.
		if (w > 0 || h > 0) {
			if (w > 0) {
				realWidth = w;
			}
			if (h >= 0) {
				maxDotHeight =  h;
			}
		} else {
			// With no size given, the tallest configured dot plus a margin above and below sets
			// the height. Without dotsMaxHeight only the margins count.
			maxDotHeight = 0;
			for (float dotHeight : dotsMaxHeight != null ? dotsMaxHeight : new float[0]) {
				if (dotHeight > maxDotHeight) {
					maxDotHeight = dotHeight; 
				}
			}
			// Example: heights {100, 60} with margin 20 give 100 + 40 = 140, so with width 180
			// bounds becomes a 180 by 180 square.
			maxDotHeight = maxDotHeight + dotsMargin * 2;
		}
		
		float maxSize = Math.max(realWidth, maxDotHeight);
		bounds = new RectF(0, 0, maxSize, maxSize);
	}
	
	private void resetUnits(){
		for (VoiceAnimationUnit unit : units) {
			unit.setEmpty();
		}
	}
	
	/**
	 * Runs on the worker; exceptions from a dot are logged so the rest of the pass continues.
	 */
	private void setUnitValue(float value, int unitIndex) {
		if (null == units) {
			return;
		}
		if (units.length > unitIndex && units[unitIndex] != null) {
			try {
				units[unitIndex].setValue(value);
			} catch (Exception e) {
				LogUtil2.logError(e.getMessage());
			}
		}
	}
	
	private void setCurrentMeasurement(int unitIndex){
		if (null == units) {
			return;
		}
		if (units.length > unitIndex && units[unitIndex] != null) {
			// A new animation is loaded on each call and attached to one dot.
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.voice_zoom);
			units[unitIndex].setAnimation(anim);
			anim.start();
		}
	}
	
	private void applyStableMax(){
		for (VoiceAnimationUnit unit : units) {
			unit.setFull();
		}
	}
	
	private void applyStableMin(){
		for (VoiceAnimationUnit unit : units) {
			unit.setEmpty();
		}
	}
	
	private void applyStableHalf(){
		for (VoiceAnimationUnit unit : units) {
			unit.setHalf();
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        
        computeBounds(-1, -1);
        int desiredHeight = (int) (bounds != null ? bounds.height() : 0);
        int desiredWidth = (int) (bounds != null ? bounds.width() : 0);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        
        int width;
        int height;

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                // Example: bounds 180 under AT_MOST 100 gives 100.
                height = Math.min(bounds != null ? (int)bounds.height() : maxHeight, maxHeight);
            } else {
            	height = desiredHeight;
            }
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
                width = Math.min(bounds != null ? (int)bounds.width() : maxWidth, maxWidth);
            } else {
            	width = desiredWidth;
            }
        }
        desiredHeight = MeasureSpec.makeMeasureSpec(height, heightMode);
		desiredWidth = MeasureSpec.makeMeasureSpec(width, heightMode);
        setMeasuredDimension(width, height);
        
        computeBounds(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Each dot's left edge is the centring offset plus i+1 margins and i dot widths. Example:
		// bounds width 300 and content 180 give dots at 80, 120, 160 and 200.
		float realWidth = dotsCount * dotsWidth + dotsMargin * (dotsCount + 1);
		int boundsWidth = (int) bounds.width();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int left = (int) ((boundsWidth - realWidth) / 2 + dotsMargin * (i + 1) + i * dotsWidth); 
			// Every child spans the full bounds height, not its own dot height.
			child.layout(left, 0, (int)(left + dotsWidth), (int) Math.max(bounds.height(), maxDotHeight));
		}
	}
	
	public void onDraw(Canvas canvas) {
		// Units are rebuilt when a setter cleared them, and start empty.
		if (null == units) {
			rebuildUnits();
			resetUnits();
		}
		// ANIMATION has no case, so dot values stay as setValue or the loop left them.
		switch (animationMode) {
			case STABLE_MAX:
				applyStableMax();
				break;
			case STABLE_MIN:
				applyStableMin();
				break;
			case STABLE_HALF:
				applyStableHalf();
				break;
		}
		super.onDraw(canvas);
	}
	
	public int getDotsCount() {
		return dotsCount;
	}

	/**
	 * Each setter clears units so the next draw rebuilds them, and requests a layout because the
	 * content size may change. postInvalidate can also be called from a non-UI thread.
	 */
	public void setDotsCount(int dotsCount) {
		this.dotsCount = dotsCount;
		this.units = null;
		this.requestLayout();
		this.postInvalidate();
	}

	public int[] getDotsColors() {
		return dotsColors;
	}

	/**
	 * The array is stored as given, so later changes to it take effect only when the units are
	 * rebuilt.
	 */
	public void setDotsColors(int[] dotsColors) {
		this.dotsColors = dotsColors;
		this.units = null;
		this.requestLayout();
		this.postInvalidate();
	}

	public float[] getDotsMaxHeight() {
		return dotsMaxHeight;
	}

	public void setDotsMaxHeight(float[] dotsMaxHeight) {
		this.dotsMaxHeight = dotsMaxHeight;
		this.units = null;
		this.requestLayout();
		this.postInvalidate();
	}

	public float getDotsMinHeight() {
		return dotsMinHeight;
	}

	public void setDotsMinHeight(float dotsMinHeight) {
		this.dotsMinHeight = dotsMinHeight;
		this.units = null;
		this.requestLayout();
		this.postInvalidate();
	}

	public float getDotsWidth() {
		return dotsWidth;
	}

	public void setDotsWidth(float dotsWidth) {
		this.dotsWidth = dotsWidth;
		this.units = null;
		this.requestLayout();
		this.postInvalidate();
	}

	public float getDotsMargin() {
		return dotsMargin;
	}

	public void setDotsMargin(float dotsGap) {
		this.dotsMargin = dotsGap;
		this.units = null;
		this.requestLayout();
		this.postInvalidate();
	}
	
	/**
	 * No rebuild; the next draw applies the stable state, and switching to ANIMATION leaves the
	 * dots as the last stable mode set them.
	 */
	public void setAnimationMode(AnimationMode mode) {
		this.animationMode = mode;
		postInvalidate();
	}
	
	public AnimationMode getAnimationMode() {
		return this.animationMode;
	}
	
	// Applies the value to each dot in turn, with shrinking delays between them.
	public void setValue(final float value) {
		if (animationMode != AnimationMode.ANIMATION) {
			return;
		}
		if (null == workerHandler) {
			return;
		}
		// Drops queued passes that have not started, so only the newest value waits. A pass
		// already running finishes, and a running loop keeps this pass waiting behind it on the
		// single worker.
		workerHandler.removeCallbacksAndMessages(null);
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < dotsCount; i++) {
					setUnitValue(value, i);
					uiHandler.sendEmptyMessage(INVALIDATE);
					try {
						// Each later dot waits less. With the defaults of 40 and 5 and four dots,
						// the sleeps are 40, 35, 30 and 25 ms, so the whole pass takes 130 ms. A
						// large dotsCount would make the sleep negative, so it is floored at
						// zero.
						Thread.sleep(Math.max(0, baseDelay - i * delayStep));
					} catch (InterruptedException e) {
						LogUtil2.logError(e.getMessage());
					}
				}
			}
		});
	}
	
	public void startLoopAnimation() {
		if (null == workerHandler) {
			return;
		}
		// Clears queued work but cannot stop a loop already running; the newly posted loop then
		// waits behind it on the worker.
		workerHandler.removeCallbacksAndMessages(null);
		// The flag is set before posting, so a setAnimating(false) call made before the
		// runnable starts stops it.
		isAnimating = true;
		final Handler handler = workerHandler;
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				// The loop runs until isAnimating is cleared from another thread, or until its
				// worker is quit (quit alone cannot end it). One dot at a time gets the zoom
				// animation, every 350 ms.
				while (isAnimating && handler == workerHandler) {
					for (int j = 0; j < dotsCount; j++) {
						if (!isAnimating || handler != workerHandler) {
							break;
						}
						setCurrentMeasurement(j);
						uiHandler.sendEmptyMessage(INVALIDATE);
						try {
							Thread.sleep(350);
						} catch (InterruptedException e) {
							LogUtil2.logError(e.getMessage());
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Clearing the flag ends the worker loop at its next check, and the view animations are
	 * cleared at once. Setting it true does not start a loop by itself; that needs
	 * startLoopAnimation or a later attach.
	 */
	public void setAnimating(boolean isAnimating) {
		this.isAnimating = isAnimating;
		int size = null == units ? 0 : units.length;
		for (int i = 0; i < size; i++) {
			units[i].clearAnimation();
		}
	}
	
	// Intervals below 100 ms are ignored.
	public void setValueInterval(int interval){
		if (interval < 100) {
			return;
		}
		// Example: an interval of 200 gives baseDelay 80, delayStep 10, stepDuration 20,
		// longStepDuration 26 and animationDuration 125. The last three are static on
		// VoiceAnimationUnit, so they apply to every instance.
		baseDelay = (int) (interval * 0.4);
		delayStep = (int) (interval * 0.05);
		VoiceAnimationUnit.stepDuration = interval / 10;
		VoiceAnimationUnit.longStepDuration = (int) (VoiceAnimationUnit.stepDuration * 1.3);
		VoiceAnimationUnit.animationDuration = (int) (interval / 1.6);
	}
}
