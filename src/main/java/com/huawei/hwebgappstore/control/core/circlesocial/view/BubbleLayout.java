/*
 * A LinearLayout that paints its own filled speech-bubble shape: a rounded rectangle with a small
 * arrow pointing up near its right top edge. The top padding reserves the arrow's height so
 * children sit below it. onLayout caches the size and onDraw builds the path from it.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;

public class BubbleLayout extends LinearLayout {

    private Context context;
    private int arrowWidth, arrowHeight, arrowOffset;
    private int radius;
    private Paint paint;
    private int viewWidth, viewHeight;


    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBubble();
    }

    private void initBubble() {
        // The arrow is 12dp wide, its right base is 12dp from the right edge, and it is 6dp tall.
        // The corner radius is 6dp. All are in pixels.
        arrowOffset = DensityUtil2.dip2px(context, 12.0F);
        arrowWidth = arrowOffset;
        arrowHeight = DensityUtil2.dip2px(context, 6.0F);
        radius = DensityUtil2.dip2px(context, 6.0F);
        // This replaces any padding given in XML.
        setPadding(0, arrowHeight, 0, 0);
        // A layout skips onDraw unless told it draws; the bubble has no background to do it.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.popuwindow_color));
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the resources.
     */
    public void setColor(int color) {
        paint.setColor(context.getResources().getColor(color));
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bubble is drawn only when the arrow and corners fit. If dip2px gives 24, 24 and 12
        // px, the width must exceed 72 and the height must exceed 36.
        if (viewWidth > arrowOffset + arrowWidth + radius * 2 && viewHeight > arrowHeight + radius * 2) {
            Path path = new Path();
            // The path starts at the arrow's right base, rises to the tip half the arrow width to
            // the left, drops to the left base, then runs counter-clockwise around the body.
            path.moveTo(viewWidth - arrowOffset, arrowHeight);
            path.lineTo(viewWidth - arrowOffset - arrowWidth / 2, 0);
            path.lineTo(viewWidth - arrowOffset - arrowWidth, arrowHeight);
            path.lineTo(radius, arrowHeight);
            path.quadTo(0, arrowHeight, 0, arrowHeight + radius);
            path.lineTo(0, viewHeight - radius);
            path.quadTo(0, viewHeight, radius, viewHeight);
            path.lineTo(viewWidth - radius, viewHeight);
            path.quadTo(viewWidth, viewHeight, viewWidth, viewHeight - radius);
            path.lineTo(viewWidth, arrowHeight + radius);
            path.quadTo(viewWidth, arrowHeight, viewWidth - radius, arrowHeight);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // A view too small for the bubble skips the shape and draws only what LinearLayout
            // draws.
            super.onDraw(canvas);
        }

    }
}
