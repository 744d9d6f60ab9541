/*
 * Attaching the controller takes over the view's touch listener, its layout-change listener and
 * its scale type. The shown matrix is rebuilt on each use as base then support, so the fit and the
 * user's zoom and pan stay separate. update resets both matrices when the drawable or the view
 * size changes. Each gesture that changes supportMatrix ends in checkAndApplyMatrix, which shifts
 * the image back within bounds before setting the image matrix. onTouch feeds every event to the
 * scale detector, then the gesture detector, then its own drag handling.
 */
package com.huawei.hwebgappstore.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan of one ImageView: the drawable is fitted into the view (base matrix), pinch, double
 * tap and drag change the support matrix on top of it, fling goes on through a FlingRunnable.
 * The scale stays between MIN_SCALE and MAX_SCALE and the image is kept inside the view where it
 * is larger than the view (centred where it is smaller).
 */
public class PhotoViewController implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * The scales are relative to the fitted image: 1 is fitted, a double tap toggles to 2, and 3
     * is the most zoom allowed.
     */
    static final float MIN_SCALE = 1.0F;
    static final float MID_SCALE = 2.0F;
    static final float MAX_SCALE = 3.0F;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix supportMatrix = new Matrix();
    /**
     * A scratch matrix refilled by getDrawMatrix on each call, so its contents change with the
     * next call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * getDisplayRect returns this same object each time, so a caller's rect changes on the next
     * call.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * The latest fling, which is cancelled by the next ACTION_DOWN.
     */
    private FlingRunnable flingRunnable;
    private OnPhotoTapListener photoTapListener;
    private View.OnClickListener clickListener;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Set by a one-finger move and read by allowParentIntercept.
     */
    private boolean dragging;

    public PhotoViewController(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // NaN or infinite factors are skipped; returning false lets the detector
                        // keep accumulating the span.
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        // At a limit, only a factor pointing back inside is applied: at 3.0
                        // zooming in is ignored, while zooming out works.
                        if ((scale < MAX_SCALE || factor < 1F) && (scale > MIN_SCALE || factor > 1F)) {
                            // The factor is clamped so the result stays in range: at scale 2.5 a
                            // factor of 1.5 becomes min(1.2, 1.5) = 1.2, giving 3.0.
                            factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                            supportMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            checkAndApplyMatrix();
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // The listener gets fractions of the shown image: a rect with left 100 and width
                // 400, tapped at x 300, gives 0.5.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewController.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                // The click listener fires on every confirmed single tap, inside the image or not.
                if (clickListener != null) {
                    clickListener.onClick(PhotoViewController.this.imageView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击在原始大小与放大之间切换
                setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Each fling gets a new runnable; the field keeps the latest so onTouch can cancel
                // it.
                flingRunnable = new FlingRunnable(PhotoViewController.this.imageView.getContext(),
                        PhotoViewController.this);
                flingRunnable.fling(getViewWidth(), getViewHeight(), (int) -velocityX, (int) -velocityY);
                ViewPostCompat.postOnNextFrame(PhotoViewController.this.imageView, flingRunnable);
                return true;
            }
        });
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Matrix getSupportMatrix() {
        return supportMatrix;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The current zoom relative to the fitted image (1 = fitted).
     */
    public float getScale() {
        // Only MSCALE_X is read; supportMatrix is changed only by equal x and y scales and by
        // translations, and the base matrix is excluded, so 1 means fitted.
        supportMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void setScale(float scale) {
        setScale(scale, getViewWidth() / 2F, getViewHeight() / 2F);
    }

    public void setScale(float scale, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // For example, at scale 2.0 setScale(5) gives a target of 3 and a factor of 1.5.
        float factor = target / getScale();
        supportMatrix.postScale(factor, factor, focusX, focusY);
        checkAndApplyMatrix();
    }

    /**
     * Where the drawable is shown now, in view coordinates; null without a drawable.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The intrinsic bounds are mapped through base and support, giving the image's current
        // place in view coordinates.
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /**
     * Sets the image matrix from the base and support matrices as they are.
     */
    public void applyMatrix() {
        // Unlike checkAndApplyMatrix, this does no bounds correction.
        imageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Fits the drawable into the view again and drops any zoom; called when the drawable or the
     * view size changes.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        // Both matrices are reset, so an old zoom never carries over to a new image; without
        // usable drawable and view sizes the base stays the identity.
        supportMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getViewWidth() > 0 && getViewHeight() > 0) {
            // CENTER fits the whole image and keeps its aspect: 2000×1000 into 1000×1000 scales by
            // 0.5 and offsets y by 250.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getViewWidth(), getViewHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // Base is applied first and support after it, so support works in view coordinates and
        // touch focus points can be used directly.
        drawMatrix.postConcat(supportMatrix);
        return drawMatrix;
    }

    private void checkAndApplyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // Each axis is corrected on its own.
            supportMatrix.postTranslate(correction(rect.left, rect.right, getViewWidth()),
                    correction(rect.top, rect.bottom, getViewHeight()));
        }
        applyMatrix();
    }

    // 图片小于控件时居中，大于控件时不留空白
    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // A smaller image is centred: 400 wide at left 50 in a 1000 px view shifts by 300 - 50
            // = 250.
            return (viewSize - size) / 2F - start;
        }
        // A larger image is pulled back to close a gap at either end: 1500 wide at left 20 shifts
        // by -20.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private int getViewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Only a size change refits the image; a move without a resize keeps the zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed.
        if (imageView.getDrawable() == null) {
            return false;
        }
        // A new finger stops a running fling, so the drag starts from where the image stopped.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && flingRunnable != null) {
            flingRunnable.cancelFling();
            flingRunnable = null;
        }
        // The scale detector sees the event first, so isInProgress below already reflects it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // During a pinch or with several fingers down, the image does not pan; only the
                // last position is updated.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    dragging = true;
                    supportMatrix.postTranslate(dx, dy);
                    checkAndApplyMatrix();
                    allowParentIntercept(dx);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, the position is taken from another pointer so the next
                // move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(remaining);
                lastTouchY = event.getY(remaining);
                break;
            default:
                break;
        }
        // While a drawable is present, every event is consumed.
        return true;
    }

    /**
     * At a horizontal edge of the image the pager may take the drag over and turn the page.
     */
    private void allowParentIntercept(float dx) {
        ViewParent parent = imageView.getParent();
        if (parent == null) {
            return;
        }
        RectF rect = getDisplayRect();
        // The image counts as at an edge when it is not wider than the view (with 1 px slack), or
        // when the drag pushes against the side already reached; for example, left -0.5 with dx 8
        // is at the edge.
        boolean atEdge = rect == null || rect.width() <= getViewWidth() + 1
                || (dx > 0 && rect.left >= -1) || (dx < 0 && rect.right <= getViewWidth() + 1);
        // Interception is blocked only while dragging inside the image's range; at an edge false
        // is passed, so the parent may take the gesture.
        parent.requestDisallowInterceptTouchEvent(!atEdge && dragging);
    }
}
