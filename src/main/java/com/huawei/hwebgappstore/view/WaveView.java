/*
 * Draws rings that grow outward from a central core of radius imageRadius and fade as they grow.
 * Two parallel lists hold each ring's alpha and radius. Each onDraw paints every ring, grows it by
 * one pixel, recomputes its alpha and drops rings that have faded to zero. It starts a new ring
 * once the newest one has grown to width. While running is true, onDraw posts another invalidate
 * 10 ms later, so start() drives the loop and stop() ends it. The fade limit maxRadius is taken
 * from the view size when window focus changes.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstore.R;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {

    // wave color
    private int color = getContext().getResources().getColor(R.color.voice_dots_red);

    private int imageRadius = 50;

    // wave width
    private int width = 3;

    /**
     * This default holds until onWindowFocusChanged sets it to half the view's smaller side. The
     * fade span used in onDraw is maxRadius - imageRadius.
     */
    private Integer maxRadius = 200;

    // running flag
    private boolean running = false;

    // alpha and radius of the waves
    private List<Integer> alphas = new ArrayList<Integer>(15), radii = new ArrayList<Integer>(15);

    /**
     * When true, each ring is filled and also outlined with a fixed 5-pixel stroke. When false, it
     * is only outlined, using width as the stroke.
     */
    private boolean fill = true;

    private Handler handler = new Handler();

    private Paint paint;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWave();
        // Reads the attribute values that are set in the layout component
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyleAttr, 0);
        // Attributes set in the layout override the field values, which serve as defaults when an
        // attribute is absent.
        this.color = array.getColor(R.styleable.WaveView_wave_color, this.color);
        this.width = array.getInt(R.styleable.WaveView_wave_width, this.width);
        this.imageRadius = array.getInt(R.styleable.WaveView_wave_coreImageRadius, this.imageRadius);
        array.recycle();
    }

    /**
     * Seeds one ring at full alpha and zero radius, so the first onDraw has a newest ring to
     * check.
     */
    private void initWave() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // First wave

        alphas.add(255); radii.add(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 300 x 400 view gives maxRadius 150.
        maxRadius = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
        invalidate();
    }

    @Override
    public void invalidate() {
        // Redraws are skipped while the window lacks focus, and onDraw then posts nothing more.
        // The animation stays halted until onWindowFocusChanged invalidates again.
        if(hasWindowFocus()) {
            super.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        // Draws all the waves
        for (int i = 0; i < alphas.size(); i++) {
            Integer alpha = alphas.get(i);
            paint.setAlpha(alpha);
            Integer radius = radii.get(i);
            if (fill) {
                paint.setStyle(Paint.Style.FILL);
                // Rings are centred in the view. The drawn radius adds imageRadius, so a new ring
                // starts at the core's edge.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + imageRadius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(5);

                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + imageRadius, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(width);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + imageRadius, paint);
            }
            if (alpha > 0) { // Calculates the alpha value to be set for the next fade.
                // Alpha falls linearly from 255 at radius 0 to 0 at radius maxRadius -
                // imageRadius. For example, with maxRadius 150 and imageRadius 50, a ring at
                // radius 50 gets 255 * 0.5 = 127.
                Integer a = (int) (255 * (1f - radius * 1.0f / (maxRadius - imageRadius)));
                // Alpha stops at 0, and a ring that reaches zero is removed on the next pass.
                a = a > 0 ? a : 0;
                alphas.set(i, a);
                radii.set(i, radius + 1);
            } else { // Removes alpha after fading
                radii.remove(i);
                alphas.remove(i);
            }
        }
        // The newest ring's radius is checked after it grows, so a new ring appears every width
        // frames. With width 3, the newest ring goes 1, 2, 3 and then a new ring is added.
        if (radii.get(radii.size() - 1) == width) {
            addWave(); // add a circle
        }
        if (running) { // recall after some time if the wave view is running
            // Re-posting from inside onDraw keeps about one frame per 10 ms for as long as running
            // stays true.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WaveView.this.invalidate();
                }
            }, 10);
        }
    }

    public void start() {
        this.running = true;
        invalidate();
    }

    public void stop() {
        // Only the flag is cleared. A frame already posted still draws once, then posts nothing
        // further.
        this.running = false;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMaxRadius(int maxRadius) {
        // onWindowFocusChanged replaces this value once the view has a non-zero size.
        this.maxRadius = maxRadius;
    }

    public void setImageRadius(int imageRadius) {
        this.imageRadius = imageRadius;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    // Adds a wave starting at full alpha and zero radius.
    public void addWave() {
        alphas.add(255); radii.add(0);
    }
}
