/*
 * An ImageView that draws its image through its own matrix and lets the user pinch-zoom and drag
 * it. On the first global layout with a drawable present, it fits the image into the view, centers
 * it and keeps that fit scale as the lower zoom bound, while 3.0 is the upper bound. Every touch
 * passes through onTouch, which feeds the scale detector and then pans the image using the average
 * position of all pointers once movement exceeds the touch slop. After a zoom centerImage pulls
 * the image back against the edges or into the middle; after a drag fixTranslation removes gaps at
 * the edges. Every step edits drawMatrix, which getScale reads back.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class GestureImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Lower zoom bound; stays 1.0 until onGlobalLayout replaces it with the fit scale.
     */
    private float minScale = 1.0f;
    /**
     * Cleared once the initial fit has run, so later layouts leave the user's zoom and pan alone.
     */
    private boolean firstLayout = true;


    /**
     * Reused buffer for reading the matrix in getScale, so no array is allocated per call.
     */
    private final float [] matrixValues = new float[9];

    private int touchSlop;

    private ScaleGestureDetector scaleDetector = null;

    /**
     * Average pointer position from the previous event; each move is measured from it.
     */
    private float lastX, lastY;


    /**
     * Pointer count of the previous event; a change resets the reference point so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;
    private boolean isDragging;

    private final Matrix drawMatrix = new Matrix();


    /**
     * Set on each drag step and read by fixTranslation, so an axis on which the image is smaller
     * than the view is not snapped to an edge.
     */
    private boolean canScrollVertical = true;
    private boolean canScrollHorizontal = true;

    public GestureImageView(Context context) {
        this(context,null);
    }

    public GestureImageView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public GestureImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,this);
        touchSlop = ViewConfiguration.get(context).
                getScaledTouchSlop();
        super.setScaleType(ScaleType.MATRIX); //支持ScaleType.MATRIX
        // onTouch returns true, so this view consumes every touch it receives.
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector){
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null){
            return true;
        }

        // Zooms only when there is room in the requested direction, then clamps the factor to the
        // bounds. Example with minScale 1.0: scale 2.5 and factor 1.4 would reach 3.5, so the
        // factor becomes 3.0 / 2.5 = 1.2; at scale 3.0 a factor above 1 fails the test and nothing
        // changes.
        if ((scale < 3.0f && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }

            if (scaleFactor * scale > 3.0f) {
                scaleFactor = 3.0f / scale;
            }
            // Scales around the pinch focus, then corrects the position before applying, so the
            // view never shows the uncorrected matrix.
            drawMatrix.postScale(scaleFactor, scaleFactor,detector.getFocusX(),detector.getFocusY());
            centerImage();
            setImageMatrix(drawMatrix);

        }
        // Returning true tells the detector the event was consumed, so the next factor is relative
        // to this event rather than accumulated.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private RectF getMatrixRectF(){
        // Maps the drawable's intrinsic bounds through drawMatrix to get the image's on-screen
        // rectangle; with no drawable the rectangle stays empty.
        Matrix matrix = drawMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if(d !=null){
            rectF.set(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }

        return rectF;
    }

    //调整中心位置
    private void centerImage() {
        //由于图片默认是居中显示的，只有当长或者宽大于控件的时候左右上下才会有边界
        float deltaX = 0,deltaY = 0;

        // On an axis where the image is at least as large as the view, a gap at one edge is
        // closed; on an axis where it is smaller, it is centered, overriding the edge result.
        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        //需要区分图片现在的长宽是否小于控件的长宽
        if(rectF.width() >= width){
            if(rectF.left > 0){
                deltaX = -rectF.left;
            }else if(rectF.right < width){
                deltaX = width - rectF.right;
            }

        }

        if(rectF.height() >= height){
            if(rectF.top > 0){
                deltaY = -rectF.top;
            }else if(rectF.bottom < height){
                deltaY = height - rectF.bottom;
            }

        }

        if(rectF.width() < width){
            // Shifts the image's center to the view's center. Example: view width 1000, image left
            // 100 and right 700 (width 600) gives 500 - 700 + 300 = 100, moving it to 200..800.
            deltaX = width * 0.5f - rectF.right + 0.5f * rectF.width();
        }

        if(rectF.height() < height){
            deltaY = height * 0.5f - rectF.bottom + 0.5f * rectF.height();
        }

        drawMatrix.postTranslate(deltaX,deltaY);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees every event first; panning below runs on the same events.
        scaleDetector.onTouchEvent(event);

        float x = 0,y = 0;

        int pointCount = event.getPointerCount();
        for(int i = 0;i < pointCount;i++){
            x += event.getX(i);
            y += event.getY(i);
        }
        // Averages all pointers; two fingers at x 100 and 300 give x 200, so a two-finger drag
        // pans from their midpoint.
        x /= pointCount;
        y /= pointCount;

        if(lastPointerCount != pointCount){
            isDragging = false;
            lastX = x;
            lastY = y;
        }

        lastPointerCount = pointCount;

        handleTouchAction(event, x, y);
        return true;
    }

    private void handleTouchAction(MotionEvent event, float x, float y) {
        // Only move, up and cancel are handled; secondary-pointer down and up events match no
        // case, and their effect comes only from the pointer-count change in onTouch.
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - lastX;
                float deltaY = y - lastY;

                if(!isDragging){
                    // The slop is checked only until a drag starts; after that every move pans,
                    // however small.
                    isDragging = isBeyondSlop(deltaX,deltaY);
                }

                if(isDragging){
                    RectF rectF = getMatrixRectF();
                    if(getDrawable()!=null){
                        //图片宽度是否小于控件宽度
                        canScrollHorizontal = true;
                        canScrollVertical = true;
                        // Freezes an axis on which the image is narrower or shorter than the view,
                        // so it stays centered there.
                        if(rectF.width() < getWidth()){
                            deltaX = 0;
                            canScrollHorizontal = false;
                        }
                        if(rectF.height() < getHeight()){
                            deltaY = 0;
                            canScrollVertical = false;
                        }

                        drawMatrix.postTranslate(deltaX,deltaY);
                        //一定要进行边界的恢复
                        fixTranslation();
                        setImageMatrix(drawMatrix);
                    }

                }

                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Zeroing the count makes the next gesture's first event reset the reference
                // point.
                lastPointerCount=0;
                break;
        }
    }

    /**
     * Reads only the x scale; all scaling here is uniform, so x and y scale are equal.
     */
    public final float getScale() {
        drawMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is attached only while the view is in a window and removed on
        // detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Fits the image on the first layout. Example: view 1000x800 and image 2000x600 give scale
        // 0.5; image 2000x1600 gives min(0.5, 0.5) = 0.5; an image smaller on both sides keeps
        // 1.0, so zooming cannot go below natural size.
        if (firstLayout) {
            //获得控件的宽和高
            Drawable d = getDrawable();
            if (d == null) {
                // Leaves firstLayout set, so a later layout after a drawable arrives performs the
                // fit.
                return;
            }
            int width = getWidth();
            int height = getHeight();
            //获得图片的宽和高
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            float scale = 1.0f;
            //如果图片的宽度大于控件宽度，高度小于控件高度
            if (dw > width && dh <= height) {
                scale = width * 1.0f / dw;
            }
            //如果图片的高度大于控件高度，宽度小于控件宽度
            if (dh > height && dw <= width) {
                scale = height * 1.0f / dh;
            }

            //如果图片的宽度和高度都大于控件的宽度和高度
            if (dw > width && dh > height) {
                scale = Math.min(width * 1.0f / dw, height * 1.0f / dh);
            }
            minScale = scale;
            //初始化操作
            //图片移动至控件中心
            drawMatrix.postTranslate((width - dw) / 2, (height - dh) / 2);
            // The translation above centers the unscaled image using integer division; scaling
            // about the view center then keeps it centered.
            drawMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(drawMatrix);

            //已经获得过宽和高，设置为false.
            firstLayout = false;
        }
    }

    private boolean isBeyondSlop(float x,float y) {
        // Compares the straight-line distance of the move with the slop, so a diagonal move can
        // start a drag even when each axis alone is under it.
        return Math.sqrt(x*x + y*y) >= touchSlop;
    }

    //调整边界
    private void fixTranslation() {
        // Closes gaps between the image and the view edges on each axis still allowed to scroll;
        // when both edges of one axis have gaps, the later check (bottom, right) wins.
        RectF rectF = getMatrixRectF();
        float deltaX = 0,deltaY = 0;
        float width = getWidth();
        float height = getHeight();

        if(rectF.top > 0 && canScrollVertical){
            deltaY = -rectF.top;
        }

        if(rectF.bottom < height && canScrollVertical){
            deltaY = height - rectF.bottom;
        }

        if(rectF.left > 0 && canScrollHorizontal){
            deltaX = -rectF.left;
        }

        if(rectF.right < width && canScrollHorizontal){
            deltaX = width - rectF.right;
        }

        drawMatrix.postTranslate(deltaX,deltaY);

    }
}
