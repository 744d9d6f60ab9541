/*
 * Builds the circular crop screen by stacking a ClipZoomImageView under a ClipImageBorderView,
 * both filling the layout. The constructor gives both children the same padding, 20 dp converted
 * to pixels, so the image's crop area lines up with the overlay's circle. clip() returns whatever
 * the image view cuts out.
 */
package com.huawei.hwebgappstore.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;

    private static String headPath = "/sdcard/myHead/"; // 保存路径

    public ClipZoomImageView getmZoomImageView() {
        return zoomImageView;
    }

    private int horizontalPadding = 20;

    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        zoomImageView.setBackgroundColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(zoomImageView, lp);
        // Adding the border view second draws it above the image.
        this.addView(borderView, lp);

        // 计算padding的px
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
                        .getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * Stores the value only in this field; the children keep the padding passed to them in the
     * constructor.
     */
    public void setHorizontalPadding(int mHorizontalPadding )
    {
        this.horizontalPadding = mHorizontalPadding;
    }

    public Bitmap clip(){
        return zoomImageView.clip();
    }
}
