/*
 * Draws a volume indicator made of two circles, both centred across the width and 93dp above the
 * bottom edge. A thin red outer circle has a radius of volume×5dp and is drawn only once it passes
 * 37dp. An inner ring in the xfei_inpaint color grows in both radius and stroke width with the
 * volume. setVolume only stores the value, so the caller must invalidate the view to see a change.
 */
package com.huawei.hwebgappstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil;

public class XFSpeakingView extends View
{


    /**
     * Level that sets the drawing sizes: 5dp of outer radius, 1.5dp of ring stroke and 0.5dp of
     * inner radius per unit.
     */
    private int volume;

    public int getVolume()
    {
        return volume;
    }

    public void setVolume(int volume)
    {
        this.volume = volume;
    }

    private Context context;

    public XFSpeakingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    public XFSpeakingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initContext(context);
    }

    public XFSpeakingView(Context context)
    {
        super(context);
        initContext(context);
    }

    private void initContext(Context context)
    {
        this.context = context;
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Both paints are created anew on every draw.
        Paint paint = new Paint(Paint.DITHER_FLAG);
        // 设置画笔的锯齿效果。true是去除
        paint.setAntiAlias(true);
        // 画圆圈，就是个空心圆环
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.RED);

        //圆心坐标
        float xCenter = ((float) getWidth() / 2) - 0.5f;
        float  yCenter = getHeight() -  DensityUtil.dp2px(context,93) - 0.5f;
        //外圆半径
        float  circleRadius = (float) DensityUtil.dp2px(context,getVolume() * 5);
        //画笔宽度
        int paintWidth = DensityUtil.dp2px(context, 0.5F);
        paint.setStrokeWidth(paintWidth);
        //外圆半径超过37dp时才绘制
        if (circleRadius > DensityUtil.dp2px(context, 37)) {
            // 最外面的圆
            canvas.drawCircle(xCenter, yCenter, circleRadius, paint);
        }
        Paint paintBg = new Paint(Paint.DITHER_FLAG);
        // 设置画笔的锯齿效果。true是去除
        paintBg.setAntiAlias(true);
        // 画圆圈，就是个空心圆环
        paintBg.setStyle(Paint.Style.STROKE);
        paintBg.setColor(context.getResources().getColor(R.color.xfei_inpaint));
        // 画笔粗细为音量的1.5倍dp
        float cirWidth = (float)getVolume() * (float)1.5;
        float realdp = DensityUtil.dp2px(context, cirWidth) ;
        paintBg.setStrokeWidth(realdp);
        //半径为37dp加音量的一半
        float dp = 37f+((float)getVolume())/(float)2;
        canvas.drawCircle(xCenter, yCenter, DensityUtil.dp2px(context, dp), paintBg);
    }
}
