/*
 * Draws a round button: a filled disc with a coloured ring around it, and the TextView's text on
 * top. When the button is pressed, the ring's stroke moves outward through an ObjectAnimator
 * driving the animationProgress property, and it moves back on release. The pressed fill is a
 * lightened copy of the normal colour. Sizes are worked out in onSizeChanged and used by onDraw.
 */
package com.huawei.hwebgappstore.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * 圆按钮，实现了圆环类型的按钮，中央为实心圆，
 * 外环可设置其它颜色。按压后扩大外环，使用了
 * 动画设计
 * @filename CircleButton.java
 */
public class CircleButton extends TextView
{
    /**普通颜色*/
    private int normalColor;
    /**点击颜色*/
    private int pressedColor;
    /**画笔*/
    private Paint fillPaint;
    /**圆环画笔*/
    private Paint ringPaint;
    /**中心x与y*/
    private int centerX, centerY;
    /**内半径*/
    private int innerRadius;
    /**外半径*/
    private int outerRadius;
    /**环宽*/
    private int strokeWidth;
    /**动画进度*/
    private float progress;
    /**动画*/
    private ObjectAnimator animator;

    public CircleButton(Context context)
    {
        super(context);
        this.normalColor = 0xFF000000;
        this.initAttributes(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.normalColor = 0xFF000000;
        this.initAttributes(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.normalColor = 0xFF000000;
        this.initAttributes(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);

        if (this.fillPaint != null)
        {
            // The fill paint is null until initAttributes has run.
            this.fillPaint.setColor(pressed ? this.pressedColor : this.normalColor);
        }

        if (pressed)
        {
            this.animatePress();
        }
        else
        {
            this.animateRelease();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The ring is a stroke of strokeWidth centred at innerRadius + progress, and the disc
        // drawn next covers radii up to innerRadius. For example, with outerRadius 40 and stroke
        // 8, the ring shows 32–36 at rest (progress 0) and 32–40 when fully pressed (progress 4).
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius + this.progress, this.ringPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.outerRadius - this.strokeWidth, this.fillPaint);
        // Text is drawn last so it sits on top of the disc.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2;
        this.centerY = h / 2;
        // The circle fits the shorter side. A 100 x 80 view gives a centre of (50, 40) and an
        // outer radius of 40.
        this.outerRadius = Math.min(w, h) / 2;
        // Uses the stroke width already set in initAttributes, so the ring fills the band between
        // innerRadius and outerRadius.
        this.innerRadius = this.outerRadius - this.strokeWidth;
    }

    /**
     * The animator finds this getter and the setter below by the property name
     * "animationProgress", so renaming either breaks the animation.
     */
    public float getAnimationProgress()
    {
        return this.progress;
    }

    public void setAnimationProgress(float progress)
    {
        this.progress = progress;
        this.invalidate();
    }

    public void setColors(int normalColor, int ringColor)
    {
        this.normalColor = normalColor;
        // The pressed colour is always derived from the normal colour, 10 brighter per channel.
        this.pressedColor = this.lighten(normalColor, 10);
        this.fillPaint.setColor(normalColor);
        this.ringPaint.setColor(ringColor);
        this.invalidate();
    }

    private void animateRelease()
    {
        // Release always runs from the fully pressed offset (half the stroke) back to 0.
        this.animator.setFloatValues(this.strokeWidth / 2.0f, 0);
        this.animator.start();
    }

    private void animatePress()
    {
        // Press starts from the current progress, so cutting a release short continues smoothly
        // instead of jumping.
        this.animator.setFloatValues(this.progress, this.strokeWidth / 2.0f);
        this.animator.start();
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        this.setFocusable(true);
        this.setClickable(true);

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        // The default ring width is 4 dp converted to pixels and truncated, for example 8 px at
        // density 2.0. A layout attribute may replace it below.
        this.strokeWidth = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics())).intValue();
        int normalColor = Color.BLACK, ringColor = Color.BLUE;

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            // Attribute indices: 0 normal colour, 1 ring colour, 2 stroke width.
            normalColor = a.getColor(0, Color.BLACK);
            ringColor = a.getColor(1, Color.BLUE);
            this.strokeWidth = Float.valueOf(a.getDimension(2, this.strokeWidth)).intValue();
            a.recycle();
        }

        this.setColors(normalColor, ringColor);
        // The stroke width is applied after it is final, that is after any attribute has
        // overridden it.
        this.ringPaint.setStrokeWidth(this.strokeWidth);
        int animTime = this.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // The start and end values are placeholders. animatePress and animateRelease set the real
        // ones before each start.
        this.animator = ObjectAnimator.ofFloat(this, "animationProgress", new float[]{0, 0});
        this.animator.setDuration(animTime);
    }

    private int lighten(int color, int value)
    {
        // Alpha is kept, and each RGB channel gains value capped at 255. For example, 0xFFFA0000
        // with value 10 becomes 0xFFFF0A0A.
        return Color.argb(Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + value),
                Math.min(255, Color.green(color) + value),
                Math.min(255, Color.blue(color) + value));
    }
}
