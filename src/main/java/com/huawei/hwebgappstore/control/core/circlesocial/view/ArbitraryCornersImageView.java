/*
 * An ImageView that clips its drawing to a rectangle whose four corners are each either rounded or
 * square. onLayout caches the view size, onDraw builds the clip path from that size, the radius
 * and the four corner flags, and every setter calls invalidate to redraw. By default all corners
 * are square and the radius is 12 px.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ArbitraryCornersImageView extends AppCompatImageView {
    private Paint paint;
    /**
     * In pixels. Callers such as ArticleView pass a dp value already converted to pixels.
     */
    private int radius = 12;
    private int viewWidth;
    private int viewHeight;
    private boolean radiusLeftTop = false;
    private boolean radiusLeftBottom = false;
    private boolean radiusRightTop = false;
    private boolean radiusRightBottom = false;

    public ArbitraryCornersImageView(Context context) {
        this(context, null);
    }

    public ArbitraryCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Clipping applies only when two radii fit. With radius 12, the width must be at least 24
        // and the height at least 25. Smaller views draw unclipped.
        if (viewWidth >= radius * 2 && viewHeight > radius * 2) {
            // The path runs clockwise from (radius, 0). A rounded corner is a quadratic curve
            // whose control point is the corner itself. A square corner is two straight lines
            // through that corner.
            Path path = new Path();
            path.moveTo(radius, 0);
            path.lineTo(viewWidth - radius, 0);
            if(radiusRightTop){
                path.quadTo(viewWidth, 0, viewWidth, radius);
            }else{
                path.lineTo(viewWidth, 0);
                path.lineTo(viewWidth, radius);
            }
            path.lineTo(viewWidth, viewHeight - radius);
            if(radiusRightBottom){
                path.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
            }else{
                path.lineTo(viewWidth, viewHeight);
                path.lineTo(viewWidth - radius, viewHeight);
            }
            path.lineTo(radius, viewHeight);
            if(radiusLeftBottom){
                path.quadTo(0, viewHeight, 0, viewHeight - radius);
            }else{
                path.lineTo(0, viewHeight);
                path.lineTo(0, viewHeight - radius);
            }
            path.lineTo(0, radius);
            if(radiusLeftTop){
                path.quadTo(0, 0, radius, 0);
            }else{
            path.lineTo(0, 0);
            path.lineTo(radius, 0);
            }
            path.close();
            // The clip is set before super.onDraw so the image itself is drawn inside it.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
    /**
     * The new radius is used at the next draw, with the size cached at the last layout.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * The parameters follow the corners clockwise from the top left, which differs from the order
     * of the fields.
     */
    public void setRadiusCorners(boolean radiusLeftTop, boolean radiusRightTop, boolean radiusRightBottom, boolean radiusLeftBottom) {
        this.radiusLeftTop = radiusLeftTop;

        this.radiusRightTop = radiusRightTop;

        this.radiusRightBottom = radiusRightBottom;

        this.radiusLeftBottom = radiusLeftBottom;

        invalidate();
    }

    public void setRadiusLeftTop(boolean radiusLeftTop) {
        this.radiusLeftTop = radiusLeftTop;
        invalidate();
    }

    public void setRadiusLeftBottom(boolean radiusLeftBottom) {
        this.radiusLeftBottom = radiusLeftBottom;
        invalidate();
    }

    public void setRadiusRightTop(boolean radiusRightTop) {
        this.radiusRightTop = radiusRightTop;
        invalidate();
    }

    public void setRadiusRightBottom(boolean radiusRightBottom) {
        this.radiusRightBottom = radiusRightBottom;
        invalidate();
    }
}
