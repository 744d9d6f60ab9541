/*
 * Draws the crop overlay for the clip screen. It fills the whole view with a translucent dark
 * colour except for a circle, then strokes a border around that circle. The circle's diameter is
 * the view width minus twice horizontalPadding, and it is centred in the view, so the padding must
 * be set before the next draw.
 */
package com.huawei.hwebgappstore.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View
{

    private Paint paint;
    private int borderWidth = 1;
    private int borderColor = Color.parseColor("#FFFFFF");
    private int circleDiameter;
    private int circleTop;
    private int horizontalPadding;

    public ClipImageBorderView(Context context )
    {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Converts the default 1 dp border width into pixels for this display.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                .getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas )
    {
        super.onDraw(canvas);

        // With width 1080, padding 60 and height 1920, the diameter is 960 and the top is 480, so
        // the circle spans y 480 to 1440.
        circleDiameter = getWidth() - horizontalPadding * 2;
        circleTop = (getHeight() - circleDiameter) / 2;

        Path path = new Path();

        canvas.save();
        path.addCircle(horizontalPadding+circleDiameter / 2.0f, circleTop+circleDiameter / 2.0f,
                circleDiameter / 2.0f, Path.Direction.CW);
        // Clipping with DIFFERENCE excludes the circle, so the rectangle fill leaves it clear;
        // restore then removes the clip before the border is drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0,0,getWidth(),getHeight(), paint);
        canvas.restore();

        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        // This is the same circle as the cut-out, since horizontalPadding plus half the diameter
        // equals half the width.
        canvas.drawCircle(getWidth()/2.0f, getHeight()/2.0f, circleDiameter/2.0f, paint);
    }

    /**
     * Does not redraw; the value takes effect on the next onDraw.
     */
    public void setHorizontalPadding(int horizontalPadding )
    {
        this.horizontalPadding = horizontalPadding;
    }
}
