/*
 * Slides eight images in from the left into a centred row, each growing from zero scale, with
 * staggered starts so the rightmost image arrives first. onMeasure passes through layoutImages,
 * which stores the image widths and each image's target translation in fields that startAnimations
 * reads. Animations started before any measure pass therefore use all-zero widths and targets.
 * Repeats arrive as handler message 0x8, which RefreshThread sends every 1600 ms while running is
 * true. stopAnimation clears that flag and, when a thread is held, interrupts it and drops pending
 * messages.
 */
package com.huawei.hwebgappstore.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;

@SuppressWarnings("unused")
public class ProgressView extends FrameLayout {

    /**
     * Held so stopAnimation can interrupt the thread and drop the reference.
     */
    private RefreshThread refreshThread;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Right to left, the images end in this order: imageAdd, imageEe, imageI, imageE, imageW,
     * imageA, imageU, imageH.
     */
    private ImageView imageU, imageAdd, imageEe, imageI, imageE, imageW, imageA, imageH;
    /**
     * Starts at 0. If the first measure pass is not EXACTLY, min(0, widthSize) keeps it at 0 and
     * the row is centred on x = rowWidth / 2.
     */
    private int containerWidth;
    private int aWidth;
    private int uWidth;
    private int hWidth;
    private int eeWidth;
    private int uWidthCopy;
    private int iWidth;
    private int eWidth;
    private int wWidth;
    private int addWidth;
    private int aTargetY;
    private int uTargetY;
    private int hTargetY;
    private boolean running = true;
    private int eeTargetY;
    private int iTargetY;
    private int eTargetY;
    private int wTargetY;
    private int addTargetY;

    /**
     * A Handler built with no looper binds to the looper of the thread that creates the view, so
     * startAnimations runs there even though RefreshThread sends from its own thread. Message 0x8
     * restarts all eight animations at 400 ms, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (this) {
                if (msg.what == 0x8) {
                    startAnimations(400);
                }
            }
        }
    };

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        initView(context);
    }

    public void initView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inflater = LayoutInflater.from(context);
        // With a null root, the layout root's XML layout params are dropped and the params built
        // above apply in addView.
        rootView = inflater.inflate(R.layout.download_progress_layout, null);
        imageAdd = (ImageView) rootView.findViewById(R.id.iv_add);
        imageEe = (ImageView) rootView.findViewById(R.id.iv_ee);
        imageI = (ImageView) rootView.findViewById(R.id.iv_i);
        imageE = (ImageView) rootView.findViewById(R.id.iv_e);
        imageW = (ImageView) rootView.findViewById(R.id.iv_w);
        imageA = (ImageView) rootView.findViewById(R.id.iv_a);
        imageU = (ImageView) rootView.findViewById(R.id.iv_u);
        imageH = (ImageView) rootView.findViewById(R.id.iv_h);

        addView(rootView, params);
        BitmapDrawable drawable = null;
        drawable = (BitmapDrawable) imageAdd.getDrawable();
        drawable.setAntiAlias(true);
        drawable = (BitmapDrawable) imageAdd.getDrawable();
        drawable.setAntiAlias(true);
        drawable = (BitmapDrawable) imageAdd.getDrawable();
        drawable.setAntiAlias(true);
        drawable = (BitmapDrawable) imageAdd.getDrawable();
        drawable.setAntiAlias(true);
        drawable = (BitmapDrawable) imageAdd.getDrawable();
        drawable.setAntiAlias(true);
        drawable = (BitmapDrawable) imageAdd.getDrawable();
        drawable.setAntiAlias(true);
        drawable = (BitmapDrawable) imageAdd.getDrawable();
        drawable.setAntiAlias(true);
        drawable = (BitmapDrawable) imageAdd.getDrawable();
        drawable.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the images' getMeasuredWidth values read in layoutImages
        // are current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutImages(widthMeasureSpec, heightMeasureSpec);
    }

    private void layoutImages(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Only an EXACTLY width refreshes the stored image widths. Other modes reuse the widths
        // from the last EXACTLY pass and can only shrink containerWidth: EXACTLY 1080 followed by
        // AT_MOST 900 leaves it at 900.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                containerWidth = widthSize;
                hWidth = imageH.getMeasuredWidth();
                uWidth = imageU.getMeasuredWidth();
                aWidth = imageA.getMeasuredWidth();
                wWidth = imageW.getMeasuredWidth();
                eWidth = imageE.getMeasuredWidth();
                // imageI has no width field of its own, so it is placed and animated with imageU's
                // width through uWidthCopy.
                uWidthCopy = imageU.getMeasuredWidth();
                eeWidth = imageEe.getMeasuredWidth();
                addWidth = imageAdd.getMeasuredWidth();
                break;

            default:
                containerWidth = Math.min(containerWidth, widthSize);
                break;
        }

        // uWidthCopy is counted four times in total. With all eight images 40 px wide,
        // rowWidth = 320 + 120 = 440.
        int rowWidth = hWidth + uWidth + aWidth + wWidth + eWidth + uWidthCopy
                + eeWidth + addWidth + uWidthCopy * 3;
        // rowRight is the right edge of a row of width rowWidth centered in the container. With a
        // 1080 px container and rowWidth = 440, rowRight = 540 + 220 = 760.
        int rowRight = containerWidth / 2 + rowWidth / 2;

        // Despite the Y suffix, these are translationX targets. They step leftward from rowRight so
        // each image sits flush against the next. With 40 px images: add 720, ee 680, i 640,
        // and so on down to h at 440.
        addTargetY = rowRight - addWidth;
        eeTargetY = rowRight - addWidth - eeWidth;
        iTargetY = rowRight - addWidth - eeWidth - uWidthCopy;
        eTargetY = rowRight - addWidth - eeWidth - uWidthCopy - eWidth;
        wTargetY = rowRight - addWidth - eeWidth - uWidthCopy - eWidth - wWidth;
        aTargetY = rowRight - addWidth - eeWidth - uWidthCopy - eWidth - wWidth
                - aWidth;
        uTargetY = rowRight - addWidth - eeWidth - uWidthCopy - eWidth - wWidth
                - aWidth - uWidth;
        hTargetY = rowRight - addWidth - eeWidth - uWidthCopy - eWidth - wWidth
                - aWidth - uWidth - hWidth;
    }

    /**
     * The delays rise by 50 ms, except for the jump from 50 to 150 between ee and i. With duration
     * 400, imageH starts at 400 ms and settles at 800 ms, inside the 1600 ms gap between triggers.
     */
    public void startAnimations(int duration) {
        // Each image starts at translationX equal to minus its own width and ends at its target
        // offset.
        animateImage(imageAdd, -addWidth, addTargetY, duration, 0,
                new AccelerateDecelerateInterpolator());

        animateImage(imageEe, -eeWidth, eeTargetY, duration, 50,
                new AccelerateDecelerateInterpolator());

        animateImage(imageI, -uWidthCopy, iTargetY, duration, 150,
                new AccelerateDecelerateInterpolator());
        animateImage(imageE, -eWidth, eTargetY, duration, 200,
                new AccelerateDecelerateInterpolator());
        animateImage(imageW, -wWidth, wTargetY, duration, 250,
                new AccelerateDecelerateInterpolator());
        animateImage(imageA, -aWidth, aTargetY, duration, 300,
                new AccelerateDecelerateInterpolator());
        animateImage(imageU, -uWidth, uTargetY, duration, 350,
                new AccelerateDecelerateInterpolator());
        animateImage(imageH, -hWidth, hTargetY, duration, 400,
                new AccelerateDecelerateInterpolator());
    }

    /**
     * startY and targetY are translationX values. All three animators share one set's duration,
     * interpolator and delay, so the slide and the growth from scale 0 to 1 finish together.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateImage(ImageView image, int startY, int targetY,
            int duration, int startDelay, Interpolator interpolator) {
        AnimatorSet set = new AnimatorSet();

        set.play(ObjectAnimator.ofFloat(image, "translationX", startY,
                targetY)).with(
                ObjectAnimator.ofFloat(image, "scaleX", 0f, 1.0f)).with(
                ObjectAnimator.ofFloat(image, "scaleY", 0f, 1.0f));
        set.setDuration(duration);
        set.setInterpolator(interpolator);
        set.setStartDelay(startDelay);
        set.start();
    }

    /**
     * SystemClock.sleep ignores interrupts, so the thread ends at its next check of running, after
     * its current sleep.
     */
    public void stopAnimation() {
        running = false;
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each pass sends 0x8 and then sleeps 1600 ms, restarting the animations every 1.6 s.
     */
    private class RefreshThread extends Thread {
        ProgressView progressView;

        public void run() {
            while (progressView.running) {
                synchronized (this) {
                    progressView.handler.sendEmptyMessage(0x8);
                    SystemClock.sleep(1600);
                }
            }
        }

    }

    public void release() {
        stopAnimation();
    }

}
