/*
 * Draws one voice-level bar as a rounded rectangle centred on centerY, whose height runs from
 * minValue to height as the level goes from 0 to 1. setValue times the gap between samples and
 * posts a rise to a background HandlerThread. That thread sleeps between steps and asks uiHandler
 * to redraw, and uiHandler then plays the fall back to 0. setLoadingHeight instead bounces centerY
 * on that thread and blocks level updates while it runs. The thread exists only while the view is
 * attached, and callers set the public fields.
 */
package com.huawei.hwebgappstore.view.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.huawei.hwebgappstore.util.LogUtil2;

public class VoiceAnimationUnit extends View {
    private Paint paint;

    public float width;
    public float height;
    public int color;
    public float minValue;
    public float centerY;
    private float currentValue;
    private float targetValue;
    private float startValue;
    private float loadingHeight;

    private Handler uiHandler;
    private Handler animHandler;
    private HandlerThread animThread;
    private RectF rect;

    /**
     * STEPS also seeds the first duration: the first setValue assumes STEPS * 10 = 100 ms.
     */
    static int STEPS = 10;
    static int DEFAULT_DURATION = 50;
    static int LOADING_STEPS = 30;
    static int ANIMATION_STEPS = 10;
    // 每步时长上限（上升、回落）与回落前的等待，VoiceAnimator.setValueInterval按采样间隔设置
    static int stepDuration = 10;
    static int longStepDuration = 10;
    static int animationDuration = DEFAULT_DURATION;
    /**
     * Stays 0 until the first setValue; after that, duration holds the gap in ms between the last
     * two setValue calls.
     */
    private long lastValueTime;
    private int duration;
    /**
     * Written on the background thread. While true, setValue and animateTo return at once and
     * onDraw draws at minValue.
     */
    private boolean isLoading;
    private String threadName = "VoiceAnimationUnite";
    /**
     * Step counter for the fall-back; resetAnimation rewinds it to 0.
     */
    private int animationStep;

    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator linearInterpolator = new LinearInterpolator();

    public VoiceAnimationUnit(Context context) {
        super(context);

        // 10000 redraws, 10087 starts the fall-back to zero, 10086 runs one step of it
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10000:
                        invalidate();
                        break;
                    case 10010:
                        break;
                    case 10087:
                        // Captures the level the rise reached, so that each fall step scales down
                        // from it.
                        startValue = currentValue;
                        sendEmptyMessage(10086);
                        break;
                    case 10086:
                        // Falls from startValue to 0 over ANIMATION_STEPS + 1 decelerating steps.
                        // Each step waits at most longStepDuration (10 ms by default); a 60 ms duration gives 6 ms.
                        currentValue = startValue - startValue * decelerateInterpolator.getInterpolation((float) animationStep / (float) ANIMATION_STEPS);
                        setCurrentValue(currentValue);
                        invalidate();
                        animationStep++;
                        if (animationStep <= ANIMATION_STEPS) {
                            sendEmptyMessageDelayed(10086, (long) Math.min(longStepDuration, duration == 0 ? longStepDuration : duration / ANIMATION_STEPS));
                        } else {
                            // After ANIMATION_STEPS + 1 steps both markers are 0, and
                            // animationStep stays past the limit until the next resetAnimation.
                            startValue = targetValue = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling animHandler makes setValue and setLoadingHeight skip posting, and makes the set
        // methods skip clearing its queue.
        if (animThread != null && animThread.isAlive()) {
            animThread.quit();
            animThread = null;
            animHandler = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is made on each attach, named from threadName, which initPaint suffixes
        // with the height.
        animThread = new HandlerThread(threadName);
        animThread.start();
        animHandler = new Handler(animThread.getLooper());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent's spec, but the measured height is always the height
        // field, whatever the height spec says.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int safeHeightSpec = MeasureSpec.makeMeasureSpec((int) this.height, heightMode);
        int safeWidthSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        setMeasuredDimension(width, (int) this.height);
    }

    /**
     * onDraw uses the paint built here, so this has to run before the first draw. The height
     * suffix on the thread name only applies to threads started after this call.
     */
    void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        threadName = threadName + this.height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rect == null) {
            rect = new RectF();
        }

        // Negative levels count as 0. With height 100 and minValue 20, a level of 0.5 gives 0.5 *
        // 80 + 20 = 60. The clamps below keep the result in minValue..height, so a level of 1.2
        // (116) becomes 100.
        float fillHeight = isLoading ? minValue : ((currentValue >= 0 ? currentValue : 0) * (this.height - this.minValue) + this.minValue);
        if (fillHeight > this.height) {
            fillHeight = this.height;
        }

        if (fillHeight < minValue) {
            fillHeight = this.minValue;
        }

        rect.left = 0;
        rect.top = this.centerY - fillHeight / 2;
        rect.right = this.width;
        rect.bottom = this.centerY + fillHeight / 2;

        // A corner radius of half the width rounds the ends into semicircles once the fill is at
        // least as tall as the bar is wide.
        canvas.drawRoundRect(rect, this.width / 2, this.width / 2, paint);
    }

    /**
     * Drops any pending fall-back and rewinds its step, so a queued fall cannot cut into a new
     * rise. It is called from both threads.
     */
    private void resetAnimation() {
        animationStep = 0;
        uiHandler.removeMessages(10087);
        uiHandler.removeMessages(10086);
    }

    private void setCurrentValue(float val) {
        this.currentValue = val;
    }

    /**
     * Timing is recorded even when detached. Calls 80 ms apart give a duration of 80, so each rise
     * step sleeps min(10, 8) = 8 ms.
     */
    public void setValue(float newValue) {
        if (isLoading) return;

        if (lastValueTime == 0) {
            long time = System.currentTimeMillis();
            duration = STEPS * 10;
            lastValueTime = time;
        } else {
            long time = System.currentTimeMillis();
            duration = (int) (time - lastValueTime);
            lastValueTime = time;
        }

        if (animHandler == null) return;

        // A lower value lets a running fall go on; an equal or higher one cancels it before the
        // rise.
        if (newValue < currentValue) {
            LogUtil2.logDebug("Runnable targetValue<this.targetValue");
        } else {
            resetAnimation();
        }

        this.targetValue = newValue;
        // Posts run in order on the single background thread, so rises queue up rather than
        // overlap.
        animHandler.post(new Runnable() {
            @Override
            public void run() {
                animateTo();
            }
        });

    }

    private void animateTo() {
        if (isLoading) return;

        // A NaN or infinite level is treated as a start of 0.
        float fromValue = !Float.isInfinite(currentValue) && !Float.isNaN(currentValue) ? currentValue : 0;
        float targetVal = targetValue;

        resetAnimation();

        // Rises over STEPS + 1 accelerating steps of at most stepDuration (10 ms by default) each.
        // The rise stops early if loading starts.
        for (int i = 0; i <= STEPS && !isLoading; i++) {
            // Repeated on each step, so that any fall uiHandler starts during a rising step is
            // cancelled.
            if (targetVal < fromValue) {
                LogUtil2.logDebug("Runnable targetVal<this.targetVal");
            } else {
                resetAnimation();
            }


            // The default AccelerateInterpolator returns t squared. Going from 0.2 to 0.8, step 5
            // gives 0.2 + 0.6 * 0.25 = 0.35.
            setCurrentValue(fromValue + (targetVal - fromValue) * accelerateInterpolator.getInterpolation((float) i / (float) STEPS));
            uiHandler.sendEmptyMessage(10000);

            try {
                // An interrupt is only logged, and the loop carries on.
                Thread.sleep(Math.min(stepDuration, duration == 0 ? stepDuration : duration / STEPS));
            } catch (InterruptedException e) {
                LogUtil2.logError("InterruptedException" +(e.getMessage().toString()));
            }
        }

        if (targetVal < fromValue) {
            LogUtil2.logDebug("Runnable targetVal<this.targetVal");
        } else {
            resetAnimation();
        }
        // The fall-back waits animationDuration (50 ms by default) when duration is 0, otherwise
        // (0.4 * duration + 0.6 * animationDuration) / 2 ms; a duration of 100 gives 35 ms.
        uiHandler.sendEmptyMessageDelayed(10087, duration == 0 ? animationDuration : (long) ((duration * 0.4D + (double) animationDuration * 0.6D) / 2));
    }

    /**
     * Ignored while already loading or while detached. A rise queued earlier still runs before the
     * bounce starts.
     */
    public void setLoadingHeight(float height) {
        if (isLoading || animHandler == null) return;
        resetAnimation();
        this.loadingHeight = height;
        animHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set on the background thread, so any setValue arriving after this point returns
                // early until the bounce ends.
                isLoading = true;
                resetAnimation();
                float startCenterY = centerY;
                // moves up, then down past the start, then back to the start
                for (int i = 0; i <= LOADING_STEPS; i++) {


                    resetAnimation();
                    // With 30 steps, steps 0 to 10 rise linearly to loadingHeight above the start.
                    // Steps 11 to 19 accelerate downward, step 20 sits loadingHeight below the
                    // start, and steps 20 to 30 decelerate back. That is 31 frames at about 15 ms
                    // each.
                    if (i <= LOADING_STEPS / 3) {
                        centerY = startCenterY - (loadingHeight * linearInterpolator.getInterpolation((float) i * 3 / LOADING_STEPS));
                    } else if (i >= LOADING_STEPS * 2 / 3) {
                        centerY = startCenterY + loadingHeight - (loadingHeight * decelerateInterpolator.getInterpolation((i - LOADING_STEPS * 2 / 3) * 3.0F / LOADING_STEPS));
                    } else {
                        centerY = startCenterY - loadingHeight + (loadingHeight * 2 * accelerateInterpolator.getInterpolation((float) (i - LOADING_STEPS / 3) * 3 / LOADING_STEPS));
                    }

                    uiHandler.sendEmptyMessage(10000);

                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        LogUtil2.logError("InterruptedException" +(e.getMessage().toString()));
                    }
                }

                // The bounce ends with the level at 0 and the centre restored.
                targetValue = currentValue = 0;
                centerY = startCenterY;
                isLoading = false;
                uiHandler.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * Jumps straight to level 1 without animation. Clearing animHandler's queue drops queued rises
     * and bounces, but a rise already running keeps writing the level.
     */
    public void setFull() {
        resetAnimation();
        if (animHandler != null) animHandler.removeCallbacksAndMessages(null);
        currentValue = targetValue = 1;
        uiHandler.sendEmptyMessage(10000);
    }

    /**
     * Same as setFull, but jumps straight to level 0.
     */
    public void setEmpty() {
        resetAnimation();
        if (animHandler != null) animHandler.removeCallbacksAndMessages(null);
        currentValue = targetValue = 0;
        uiHandler.sendEmptyMessage(10000);
    }

    /**
     * Same as setFull, but jumps straight to level 0.5.
     */
    public void setHalf() {
        resetAnimation();
        if (animHandler != null) animHandler.removeCallbacksAndMessages(null);
        currentValue = targetValue = 0.5f;
        uiHandler.sendEmptyMessage(10000);
    }


}
