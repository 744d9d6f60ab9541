/*
 * Draws the scan overlay inside the camera framing rectangle supplied by CameraManager. When a
 * result bitmap is set, only that bitmap is drawn. Otherwise each frame advances the laser
 * position, draws the hint text while the network is not connected, and draws the candidate points
 * gathered through addPossibleResultPoint since the previous frame. It then schedules the next
 * frame, so the animation runs as long as no bitmap is set. The static firstDraw and moveDistance
 * fields are shared by every instance, and each constructor resets them.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.zxing.camera.CameraManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView
  extends View
{
  /**
   * Eight alpha steps; alphaIndex moves one step per frame and wraps, so the sequence repeats
   * every eight frames.
   */
  private static final int[] laserAlphas = { 0, 64, 128, 192, 255, 192, 128, 64 };
  private final Paint paint;
  private final int maskColor;
  private final int resultColor;
  private final int frameColor;
  private final int laserColor;
  private final int possibleResultColor;
  private int alphaIndex;
  /**
   * Pixels the laser position moves per frame, recomputed by each constructor and shared by all
   * instances.
   */
  private static int moveDistance;

  public ViewfinderView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    this.paint = new Paint();
    this.textPaint = new Paint();
    Resources resources = getResources();
    this.maskColor = resources.getColor(R.color.viewfinder_mask);
    this.resultColor = resources.getColor(R.color.result_view);
    this.frameColor = resources.getColor(R.color.viewfinder_frame);
    this.laserColor = resources.getColor(R.color.viewfinder_laser);
    this.possibleResultColor = resources.getColor(R.color.possible_result_points);
    this.alphaIndex = 0;
    // Starts non-null so that points added before the first frame are kept.
    this.pendingPoints = new HashSet(5);
    this.textSizePx = dpToPx(context, this.textSizeDp);
    firstDraw = true;
    this.noIntentText = getResources().getString(R.string.setting_sacn_no_intent);
    this.noIntentSubText = getResources().getString(R.string.setting_sacn_no_intent_two);
    this.scanPromptText = getResources().getString(R.string.setting_scanr_prompt);
    this.viewContext = context;
    // Runs after viewContext is assigned on the line above, because getMoveDistance reads it.
    moveDistance = getMoveDistance();

    this.marginPx = DensityUtil2.dpToPx(context, 2.0F);
  }

  private Context viewContext = null;
  /**
   * Each constructor sets this to true, which makes the next onDraw restart laserY at the frame
   * top.
   */
  private static boolean firstDraw = false;

  private int laserY = 0;
  private static int instanceCount = 1;
  private int marginPx = 0;

  private float textSizeDp = 14.0F;

  private int textSizePx = 0;

  private String noIntentText = "";

  private String noIntentSubText = "";

  private String scanPromptText = "";

  private final Paint textPaint;

  private boolean listenerNotified = false;

  private ScanListener scanListener;

  private Collection<ResultPoint> possibleResultPoints;

  private Bitmap resultBitmap;

  public ScanListener getScanListener()
  {
    return this.scanListener;
  }

  public void setScanListener(ScanListener scanListener) {
    this.scanListener = scanListener;
  }

  /**
   * Adds 0.5 to round to the nearest pixel: 14 dp at density 3.0 gives 42.5, truncated to 42.
   */
  public static int dpToPx(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int)(dpValue * scale + 0.5F);
  }

  // Scales by the vertical dpi relative to a reference density of 286.197 dpi.
  public static int ydpiToPx(Context context, float ydpValue) {
    float scale = context.getResources().getDisplayMetrics().ydpi;
    Log.d("cmc", "cmc  scale    :" + scale + "    MOVE_DISTANCE  :" + 6.0F);
    return (int)((ydpValue * scale / 286.197D + 0.5D));
  }

  /**
   * convert simplifies to 2 × density. At density 3.0 it is 6, and with ydpi 480 ydpiToPx gives 6
   * × 480 / 286.197 + 0.5 ≈ 10.56, so the step is 10 px.
   */
  private int getMoveDistance() {
    float density = this.viewContext.getResources().getDisplayMetrics().density;
    float convert = 3.0F * density * 2.0F / 3.0F;
    Log.d("cmc", "cmc  density  :" + density + "   convert  :" + convert);
    return ydpiToPx(this.viewContext, convert);
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    // With no framing rectangle nothing is drawn and no next frame is scheduled.
    if (CameraManager.get().getFramingRect() == null) {
      return;
    }
    Rect frame = CameraManager.get().getFramingRect();
    // This branch schedules no redraw, so the animation stays stopped until clearResultBitmap
    // invalidates.
    if (this.resultBitmap != null)
    {
      this.paint.setAlpha(255);
      canvas.drawBitmap(this.resultBitmap, frame.left, frame.top, this.paint);
    }
    else {
      this.alphaIndex = ((this.alphaIndex + 1) % laserAlphas.length);
      int middle = frame.height() / 2 + frame.top;
      if (firstDraw) {
        this.laserY = frame.top;
        firstDraw = false;
      }
      // Move the laser line down, wrapping back to the top of the frame.
      if (this.laserY < frame.bottom - moveDistance) {
        this.laserY += moveDistance;
      } else {
        // With top 100, bottom 500 and step 10, a laserY of 490 is not below 490, so it wraps to
        // 110.
        this.laserY = frame.top;
        this.laserY += moveDistance;
      }

      int margin = DensityUtil2.dpToPx(getContext(), 10.0F);

      if (!isHintHidden()) {
        drawHintText(canvas, frame, middle, margin);
      }
      // Points collected since the last frame. An empty batch also clears the previous frame's
      // points, so stale circles vanish after one frame.
      Collection<ResultPoint> currentPossible = this.pendingPoints;
      if (currentPossible.isEmpty()) {
        this.possibleResultPoints = null;
      } else {
        drawPossibleResultPoints(canvas, frame, currentPossible);
      }

      // Holds the batch just handed over by drawPossibleResultPoints, which is drawn again here as
      // smaller circles on top.
      if (this.possibleResultPoints != null) {
        this.paint.setAlpha(127);
        this.paint.setColor(this.possibleResultColor);
        for (ResultPoint point : this.possibleResultPoints) {
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0F, this.paint);
        }
      }
      // Redraws only the frame inset by 10 px, 10 ms later, which keeps the loop running.
      postInvalidateDelayed(10L, frame.left + 10, frame.top + 10, frame.right - 10, frame.bottom - 10);
    }
  }

  /**
   * Replaces pendingPoints with a fresh set before drawing, so points added from now on belong to
   * the next frame's batch.
   */
  private void drawPossibleResultPoints(Canvas canvas, Rect frame, Collection<ResultPoint> currentPossible) {
    this.pendingPoints = new HashSet(5);
    this.possibleResultPoints = currentPossible;
    this.paint.setAlpha(255);
    this.paint.setColor(this.possibleResultColor);

    Collection<ResultPoint> tempPoints = new HashSet(15);
    tempPoints.addAll(currentPossible);
    for (ResultPoint point : tempPoints) {
      canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0F, this.paint);
    }
  }

  /**
   * The listener is told only once per view, on the first frame that shows the hint. Text width is
   * estimated as characters × text size: 10 characters at 42 px give 420 px, and in a 600 px frame
   * that puts x at frame.left + 90.
   */
  private void drawHintText(Canvas canvas, Rect frame, int middle, int margin) {
    if ((!this.listenerNotified) && 
      (this.scanListener != null)) {
      this.scanListener.onScanStarted();
      this.listenerNotified = true;
    }

    this.textPaint.setTextSize(this.textSizePx);
    this.textPaint.setStrokeWidth(3.0F);
    this.textPaint.setStyle(Paint.Style.FILL);
    this.textPaint.setColor(Color.WHITE);
    this.textPaint.setAntiAlias(true);
    int notLengthPx = this.noIntentText.length() * this.textSizePx;
    int notSubPx = this.noIntentSubText.length() * this.textSizePx;
    if (SCTApplication.getLanguageIndex() == 0) {
      canvas.drawText(this.noIntentText, frame.left + (frame.width() - notLengthPx) / 2, middle - 5, this.textPaint);
      canvas.drawText(this.noIntentSubText, frame.left + (frame.width() - notLengthPx) / 2, middle + this.textSizePx + 2, this.textPaint);
    }
    else {
      canvas.drawText(this.noIntentText, frame.left + (frame.width() - notLengthPx) / 2 + margin * 13, middle - 5, this.textPaint);
      canvas.drawText(this.noIntentSubText, frame.left - (frame.width() - notSubPx) / 2, middle + this.textSizePx + 2, this.textPaint);
    }
  }

  /**
   * Returns true while the network is connected; onDraw then skips the hint.
   */
  public boolean isHintHidden()
  {
    return NetworkUtils2.isNetworkConnected(this.viewContext);
  }

  /**
   * invalidate re-enters the animated branch of onDraw, which reschedules itself.
   */
  public void clearResultBitmap() {
    this.resultBitmap = null;
    invalidate();
  }

  private Collection<ResultPoint> pendingPoints;

  /**
   * Points are ignored while pendingPoints is null; otherwise they are drawn on the next frame.
   */
  public void addPossibleResultPoint(ResultPoint point)
  {
    if (this.pendingPoints != null) {
      this.pendingPoints.add(point);
    }
  }

  /**
   * Called from drawHintText the first time the hint is drawn.
   */
  public static abstract interface ScanListener {
    public abstract void onScanStarted();
  }
}
