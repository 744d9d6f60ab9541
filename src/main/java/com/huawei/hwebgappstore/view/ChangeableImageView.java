/*
 * Draws an image clipped to a circle or rounded rectangle, with an optional border and a tinted
 * overlay while the view is touched. The settings come from layout attributes or the setters. When
 * the shape type is 0, drawing is left entirely to ImageView. Otherwise onDraw turns the drawable
 * into a bitmap, masks it to the shape on an offscreen layer, paints the press overlay with the
 * shared paint, and strokes the border last. onTouchEvent only changes that shared paint's alpha
 * and asks for a redraw. The view size cached in onSizeChanged sets the layer bounds and the shape
 * geometry.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;

/**
 * <p>图片的边框，外圈镶嵌色、圆角等属性需要经过print、mask等绘制，
 * 按点击事件绘制点击色蒙层</p>
 * @filename ChangeableImageView.java
 */
public class ChangeableImageView extends ImageView
{
    /**边框颜色*/
    private int borderColor;
    /**边框宽度*/
    private int borderWidth;
    /**按下透明度*/
    private int pressAlpha;
    /**点击颜色*/
    private int pressColor;
    /**圆角半径*/
    private int radius;
    /**图形类型，0为普通，1为圆形，2为圆角矩形*/
    private int shapeType;
    /**画笔*/
    private Paint paint;
    /**View的宽*/
    private int viewWidth;
    /**View的高*/
    private int viewHeight;
    /**图片采样方式*/
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public ChangeableImageView(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public ChangeableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ChangeableImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        // components init
        this.borderWidth = 0;
        // The defaults below stay in effect when the view is built in code or when an attribute is
        // absent from the layout.
        this.borderColor = 0xDE000000;

        this.pressAlpha = 0;
        this.pressColor = 0x42000000;

        this.radius = 0;
        this.shapeType = 0;

        // Attributes are read by styleable index: 0 border colour, 1 border width, 2 press alpha,
        // 3 press colour, 4 radius, 5 shape type. Each falls back to the default just assigned.
        if (attrs != null)
        {
            // get the custom attributes
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChangeableImageView);

            ChangeableImageView.this.borderColor = ta.getColor(0, ChangeableImageView.this.borderColor);
            ChangeableImageView.this.borderWidth = ta.getDimensionPixelOffset(1, ChangeableImageView.this.borderWidth);

            ChangeableImageView.this.pressAlpha = ta.getInteger(2, ChangeableImageView.this.pressAlpha);
            ChangeableImageView.this.pressColor = ta.getColor(3, ChangeableImageView.this.pressColor);

            ChangeableImageView.this.radius = ta.getDimensionPixelOffset(4, ChangeableImageView.this.radius);
            ChangeableImageView.this.shapeType = ta.getInteger(5, ChangeableImageView.this.shapeType);

            // The TypedArray must be recycled once its values are copied into fields.
            ta.recycle();
        }

        ChangeableImageView.this.paint = new Paint();
        // set the attributes of paint
        ChangeableImageView.this.paint.setAntiAlias(true);
        ChangeableImageView.this.paint.setStyle(Paint.Style.FILL);
        // The shared paint holds the press colour but starts with alpha 0, so drawShape paints an
        // invisible overlay until a touch raises the alpha.
        ChangeableImageView.this.paint.setColor(ChangeableImageView.this.pressColor);
        ChangeableImageView.this.paint.setAlpha(0);
        ChangeableImageView.this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // other initialization
        ChangeableImageView.this.setDrawingCacheEnabled(true);
        // Ensures the framework calls onDraw for this view.
        ChangeableImageView.this.setWillNotDraw(false);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Shape type 0 means a plain ImageView, so no mask, press overlay or border is drawn in
        // this mode.
        if (ChangeableImageView.this.shapeType == 0)
        {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = ChangeableImageView.this.getDrawable();

        if (drawable == null)
        {
            return;
        }

        // Before the first layout the size is zero, and the scale factors and mask would be
        // meaningless, so nothing is drawn.
        if (this.getWidth() == 0 || this.getHeight() == 0)
        {
            return;
        }

        Bitmap bitmap = this.drawableToBitmap(drawable);

        if (bitmap == null)
        {
            // drawableToBitmap returns null after running out of memory, in which case the frame
            // is left empty.
            return;
        }

        // Order matters: the masked image first, then the press overlay over it, then the border
        // on top so the overlay does not cover it.
        this.drawMaskedBitmap(canvas, bitmap);

        this.drawShape(canvas);

        this.drawBorder(canvas);

    }

    /**
     * 按图形遮罩绘制缩放到View大小的图片
     * @param canvas Canvas
     * @param bitmap Bitmap
     */
    private void drawMaskedBitmap(Canvas canvas, Bitmap bitmap)
    {
        // Only the alpha of the white shape matters here, because SRC_IN keeps bitmap pixels just
        // where the shape was drawn.
        Paint paintTmp = new Paint();
        paintTmp.setColor(Color.WHITE);
        paintTmp.setAntiAlias(true);
        Xfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        // Draws into a separate layer so that SRC_IN combines with the mask shape alone and not
        // with whatever the parent has already drawn underneath.
        canvas.saveLayer(0, 0, this.viewWidth, this.viewHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        if (ChangeableImageView.this.shapeType == 1)
        {
            // The radius comes from the width alone, inset by 1 px. For a 200 x 120 view that is
            // 99, so the circle overflows the height and appears cut off at the top and bottom.
            canvas.drawCircle(this.viewWidth / 2.0F, this.viewHeight / 2.0F, this.viewWidth / 2.0F - 1.0F, paintTmp);
        }
        else if (ChangeableImageView.this.shapeType == 2)
        {
            RectF r = new RectF(1.0F, 1.0F, this.getWidth() - 1, this.getHeight() - 1);
            canvas.drawRoundRect(r, ChangeableImageView.this.radius + 1, ChangeableImageView.this.radius + 1, paintTmp);
        }

        // From here on the paint draws source pixels only where the destination (the mask) is
        // opaque.
        paintTmp.setXfermode(xferMode);

        // The bitmap is stretched to the view size on each axis separately, so the aspect ratio is
        // not kept. For example, a 100 x 50 bitmap in a 200 x 200 view gives sx = 2 and sy = 4.
        float sx = Integer.valueOf(this.getWidth()).floatValue() / bitmap.getWidth();
        float sy = Integer.valueOf(this.getHeight()).floatValue() / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        // A new scaled bitmap is created on every draw. The last argument turns on filtering while
        // scaling.
        Bitmap clippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        canvas.drawBitmap(clippedBitmap, 0, 0, paintTmp);
        // Merges the masked layer back onto the canvas. Without it the saveLayer would stay open.
        canvas.restore();
    }

    private void drawShape(Canvas canvas)
    {
        if (this.shapeType == 1)
        {
            // Uses the same geometry as the mask, so the press tint covers exactly the visible
            // image. Its alpha is 0 unless a touch is in progress.
            canvas.drawCircle(this.viewWidth / 2.0F, this.viewHeight / 2.0F, this.viewWidth / 2.0F - 1.0F, this.paint);
        }
        else if (this.shapeType == 2)
        {
            RectF r = new RectF(1.0F, 1.0F, this.viewWidth - 1, this.viewHeight - 1);
            canvas.drawRoundRect(r, ChangeableImageView.this.radius + 1, ChangeableImageView.this.radius + 1, this.paint);
        }
    }

    private void drawBorder(Canvas canvas)
    {
        if (this.borderWidth > 0)
        {
            Paint borderPaint = new Paint();
            borderPaint.setStrokeWidth(ChangeableImageView.this.borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(ChangeableImageView.this.borderColor);
            borderPaint.setAntiAlias(true);

            if (ChangeableImageView.this.shapeType == 1)
            {
                // A stroke is centred on its path, so insetting the radius by half the stroke
                // width keeps the whole border inside the view. For example, with width 200 and
                // border 4, the radius is 98 and the outer edge is at 100.
                canvas.drawCircle(this.viewWidth / 2.0F, this.viewHeight / 2.0F, this.viewWidth / 2.0F - ChangeableImageView.this.borderWidth / 2.0F, borderPaint);
            }
            else if (ChangeableImageView.this.shapeType == 2)
            {
                RectF r = new RectF(ChangeableImageView.this.borderWidth / 2.0F, ChangeableImageView.this.borderWidth / 2.0F, this.getWidth() - ChangeableImageView.this.borderWidth / 2.0F, this.getHeight() - ChangeableImageView.this.borderWidth / 2.0F);
                // The rectangle is inset by half the stroke on every side for the same reason, but
                // the corners use the plain radius rather than radius + 1 as the mask does.
                canvas.drawRoundRect(r, ChangeableImageView.this.radius, ChangeableImageView.this.radius, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // These cached sizes bound the offscreen layer and size the circle and the overlay
        // rectangle in the draw methods.
        ChangeableImageView.this.viewWidth = w;
        ChangeableImageView.this.viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A press shows the overlay by raising the shared paint's alpha. The colour itself
                // is set once and is not touched here.
                ChangeableImageView.this.paint.setAlpha(ChangeableImageView.this.pressAlpha);
                this.invalidate();
                break;

            // Moving keeps whatever alpha the press set, so the tint stays while the finger
            // slides.
            case MotionEvent.ACTION_MOVE:
                // do nothing
                break;

            case MotionEvent.ACTION_UP:
            // Up, cancel and every other action hide the overlay again.
            default:
                ChangeableImageView.this.paint.setAlpha(0);
                this.invalidate();
                break;
        }

        // The event is still passed to ImageView, so click handling works as usual.
        return super.onTouchEvent(event);
    }

    /**
     * 把Drawable转换为图片，内存不足时返回null
     * @param drawable Drawable
     * @return Bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = null;

        try
        {
            if (drawable instanceof BitmapDrawable)
            {
                // A bitmap-backed drawable hands over its bitmap directly, with no redraw.
                return ((BitmapDrawable) drawable).getBitmap();
            }
            else if (drawable instanceof ColorDrawable)
            {
                // A solid colour needs only a single pixel. drawMaskedBitmap later stretches it to
                // fill the whole shape.
                bitmap = Bitmap.createBitmap(1, 1, ChangeableImageView.bitmapConfig);
            }
            else
            {
                // Other drawables are drawn at their intrinsic size, or at the view size if they
                // have none.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : this.getWidth();
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : this.getHeight();
                // Throws if both the intrinsic size and the view size are zero on an axis.
                // onDraw's size check keeps the view size non-zero.
                bitmap = Bitmap.createBitmap(w, h, ChangeableImageView.bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            // The drawable is drawn to fill the whole new bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        }
        catch (OutOfMemoryError e)
        {
            // bitmap must loss, then return null
            LogUtil2.logError(e.toString());
            return null;
        }
    }

    /**
     * 对外提供边框颜色的设置
     * @param borderColor int
     */
    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
        this.invalidate();
    }

    /**
     * 对外提供边框宽度的设置
     * @param borderWidth int
     */
    public void setBorderWidth(int borderWidth)
    {
        // Takes effect only at the next redraw, because no invalidate is issued here.
        this.borderWidth = borderWidth;
    }

    /**
     * 对外提供按下后的显示透明度
     * @param pressAlpha int
     */
    public void setPressAlpha(int pressAlpha)
    {
        // Applied on the next press. An overlay that is already showing keeps its old alpha.
        this.pressAlpha = pressAlpha;
    }

    /**
     * 对外提供按下后的显示颜色
     * @param pressColor int
     */
    public void setPressColor(int pressColor)
    {
        this.pressColor = pressColor;
        int alpha = this.paint.getAlpha();
        // setColor also replaces the paint's alpha with the colour's own alpha, so the current
        // alpha (0, or the press alpha during a touch) is saved first and restored after.
        this.paint.setColor(pressColor);
        this.paint.setAlpha(alpha);
        this.invalidate();
    }

    public void setRadius(int radius)
    {
        this.radius = radius;
        this.invalidate();
    }

    public void setShapeType(int shapeType)
    {
        this.shapeType = shapeType;
        this.invalidate();
    }

}
