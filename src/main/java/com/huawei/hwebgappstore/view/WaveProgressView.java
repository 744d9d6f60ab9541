/*
 * Draws a progress indicator as two filled shapes, each bounded by a vertical wave at x = waveX,
 * with an optional border, inside a rectangle or a clipping circle. setProgress maps 0–100 onto
 * the view width as targetWaveX and calls start or stop. While animating, each onDraw rebuilds
 * both paths, moves waveX toward the target, shifts the wave phases and posts another invalidate,
 * so frames keep coming until stop is called. Attributes are read once in the constructor.
 * onSizeChanged sets the geometry, so setProgress called before layout sees a width of 0.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.text.DecimalFormat;

public class WaveProgressView extends View
{
  private final int defaultWaveColor1 = Color.parseColor("#0000ff");

  private final int defaultWaveColor2 = Color.parseColor("#800000ff");

  private final int defaultBorderColor = Color.parseColor("#800000ff");

  private final int defaultTextColor = Color.parseColor("#ff0000");

  private final int defaultTextSize = 30;
  private final int defaultBorderWidth = 2;
  private final int defaultWaveLength1 = 600;
  private final int defaultOffset1 = 12;
  private final int defaultWaveHeight1 = 45;
  private final int defaultWaveLength2 = 550;
  private final int defaultOffset2 = 4;
  private final int defaultWaveHeight2 = 35;
  private final int defaultTime = 5;
  private int waveColor1 = this.defaultWaveColor1;
  private int waveColor2 = this.defaultWaveColor2;
  private int borderColor = this.defaultBorderColor;
  private int textColor = this.defaultTextColor;
  private int textSize = 30;
  private int waveHeight1 = 45;
  private int waveHeight2 = 35;
  private int waveLength1 = 600;
  private int waveLength2 = 550;
  private int borderWidth = 2;
  private ShowShape shape = ShowShape.RECT;
  private int offset1 = 12;
  private int offset2 = 4;
  private int time = 5;
  private int progress = 0;
  private float waveX;
  private float targetWaveX;
  private DecimalFormat decimalFormat;
  private int viewWidth;
  private int viewHeight;
  private int radius;
  private int centerX;
  private int centerY;
  private Paint wave1Paint;
  private Paint wave2Paint;
  private Paint borderPaint;
  private Paint textPaint;
  private Path wave1Path;
  private Path wave2Path;
  private Path clipPath;
  private PercentChangeListener percentChangeListener;
  private int waveCount;
  private int phase1;
  private int phase2;
  private float currentPercent = 0.0F;
  private boolean isAnimating = false;
  private boolean isStopped = false;

  public int getWaveColor1()
  {
    return this.waveColor1;
  }

  public int getWaveColor2() {
    return this.waveColor2;
  }

  public int getBorderColor() {
    return this.borderColor;
  }

  public int getTextColor() {
    return this.textColor;
  }

  public int getTextSize() {
    return this.textSize;
  }

  public int getWaveHeight1() {
    return this.waveHeight1;
  }

  public int getWaveHeight2() {
    return this.waveHeight2;
  }

  public int getWaveLenght1() {
    return this.waveLength1;
  }

  public int getWaveLenght2() {
    return this.waveLength2;
  }

  public int getBorderWidth() {
    return this.borderWidth;
  }

  public ShowShape getShape() {
    return this.shape;
  }

  public int getOffset1() {
    return this.offset1;
  }

  public int getOffset2() {
    return this.offset2;
  }

  public int getTime() {
    return this.time;
  }

  public int getProgress() {
    return this.progress;
  }

  public WaveProgressView setProgress(int progress) {
    LogUtil2.logError("csc &&&&& progress = " +progress);

    this.progress = progress;
    // Integer arithmetic truncates: 37 × 1080 / 100 = 399.6, stored as 399.
    this.targetWaveX = (this.progress * this.viewWidth / 100);
    // The first nonzero progress places the edge at the target at once, instead of growing it from
    // 0.
    if ((this.waveX == 0.0F) && (progress > 0)) {
      this.waveX = this.targetWaveX;
    }

    // Both 0 and any value of 100 or more stop the animation, and the waves are then not drawn at
    // all.
    if ((progress == 0) || (progress >= 100))
      stop();
    else {
      start();
    }
    postInvalidate();
    return this;
  }

  public PercentChangeListener getPrecentChangeListener() {
    return this.percentChangeListener;
  }

  public float getCurrentPrecent() {
    return this.currentPercent;
  }

  public WaveProgressView(Context context) {
    this(context, null);
  }

  public WaveProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WaveProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);
    initPaints();
  }

  private void initAttributes(Context context, AttributeSet attrs)
  {
    // The numeric indexes are positions in R.styleable.WaveProgressView. Each fallback equals the
    // matching default field.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
    this.waveLength1 = typedArray.getInteger(8, 600);

    this.waveHeight1 = typedArray.getInteger(7, 45);

    this.waveColor1 = typedArray.getColor(6, this.defaultWaveColor1);

    this.offset1 = typedArray.getInteger(9, 12);
    this.waveLength2 = typedArray.getInteger(12, 550);

    this.waveHeight2 = typedArray.getInteger(11, 35);

    this.waveColor2 = typedArray.getColor(10, this.defaultWaveColor2);

    this.offset2 = typedArray.getInteger(13, 4);

    this.borderWidth = typedArray.getDimensionPixelSize(1, 2);

    this.borderColor = typedArray.getColor(0, this.defaultBorderColor);

    this.textSize = typedArray.getDimensionPixelSize(5, 30);

    this.textColor = typedArray.getColor(4, this.defaultTextColor);

    this.time = typedArray.getInteger(2, 5);

    // A shape value of 0 gives RECT, and any other value gives CIRCLE.
    if (typedArray.getInteger(3, 0) == 0)
      this.shape = ShowShape.RECT;
    else {
      this.shape = ShowShape.CIRCLE;
    }

    typedArray.recycle();
  }

  private void initPaints() {
    this.wave1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.wave2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    this.wave1Path = new Path();
    this.wave2Path = new Path();
    this.clipPath = new Path();

    this.wave1Paint.setColor(this.waveColor1);
    this.wave1Paint.setStyle(Paint.Style.FILL);
    this.wave2Paint.setColor(this.waveColor2);
    this.wave2Paint.setStyle(Paint.Style.FILL);

    this.borderPaint.setColor(this.borderColor);
    this.borderPaint.setStrokeWidth(this.borderWidth);
    this.borderPaint.setStyle(Paint.Style.STROKE);

    this.textPaint.setColor(this.textColor);
    this.textPaint.setTextSize(this.textSize);

    this.decimalFormat = new DecimalFormat("###,###,##0.00");
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    this.viewWidth = w;
    this.viewHeight = h;

    this.waveX = 0.0F;

    // The division is integer division before adding 1.5: height 1000 with a longest wavelength of
    // 600 gives 1 + 1.5 = 2.5, which rounds to 3.
    this.waveCount = Math.round(this.viewHeight / Math.max(this.waveLength1, this.waveLength2) + 1.5F);

    this.centerX = (this.viewWidth / 2);
    this.centerY = (this.viewHeight / 2);

    // The smaller dimension is used so that the circle fits inside the view.
    this.radius = (Math.min(this.viewWidth, this.viewHeight) / 2);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    this.wave1Path.reset();
    this.wave2Path.reset();
    this.clipPath.reset();

    if (this.shape.equals(ShowShape.CIRCLE))
    {
      // Circular clipping needs a software layer under hardware acceleration.
      if ((canvas.isHardwareAccelerated()) || ((isHardwareAccelerated()) && (this.isAnimating)))
      {
        // The software layer is needed here for clipPath on a hardware canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }

      // The clip is set before the border and the waves, so both are confined to the circle.
      this.clipPath.addCircle(this.centerX, this.centerY, this.radius, Path.Direction.CW);
      canvas.clipPath(this.clipPath);
    }

    if (this.borderWidth > 0) {
      if (this.shape.equals(ShowShape.CIRCLE)) {
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.borderPaint);
      }
      else if (this.shape.equals(ShowShape.RECT))
      {
        canvas.drawRect(0.0F, 0.0F, this.viewWidth, this.viewHeight, this.borderPaint);
      }
    }
    // Each path begins one wavelength above the top edge, so the fill reaches past the top.
    this.wave1Path.moveTo(0.0F, -this.waveLength1);
    this.wave2Path.moveTo(0.0F, -this.waveLength2);
    drawWaves(canvas);

    // Every animated frame requests the next one. Only stop, by clearing isAnimating, ends the
    // loop.
    if (this.isAnimating)
    {
      LogUtil2.logError("csc &&&& invalidateFlag = true");
      postInvalidate();
    }
  }

  private void drawWaves(Canvas canvas)
  {
    // The paths were reset in onDraw and stay empty here, so only the border remains visible.
    if (this.isStopped) {
      canvas.drawColor(Color.TRANSPARENT);
    }
    else {
      updateWaves();
      this.wave1Path.lineTo(this.viewWidth, this.viewHeight);
      this.wave1Path.lineTo(0.0F, this.viewHeight);
      this.wave1Path.close();
      this.wave2Path.lineTo(this.viewWidth, this.viewHeight);
      this.wave2Path.lineTo(0.0F, this.viewHeight);
      this.wave2Path.close();
      canvas.drawPath(this.wave1Path, this.wave1Paint);
      canvas.drawPath(this.wave2Path, this.wave2Paint);
    }
  }

  /**
   * Each iteration appends one wavelength as two quadratic curves that bulge to opposite sides of
   * x = waveX. Wave 2 bulges in the reverse order, so the two edges are out of step. With length
   * 600, height 45, phase 0 and i = 0, wave 1 curves through control (waveX−45, −450) to (waveX,
   * −300), then through (waveX+45, −150) to (waveX, 0). Starting at i = −3 keeps the wave covering
   * the top while the phase shifts it down.
   */
  private void updateWaves() {
    for (int i = -3; i < this.waveCount * 3; i++) {
      this.wave1Path.quadTo(this.waveX - this.waveHeight1, -this.waveLength1 * 3 / 4 + this.waveLength1 * i + this.phase1, this.waveX, -this.waveLength1 / 2 + this.waveLength1 * i + this.phase1);

      this.wave1Path.quadTo(this.waveX + this.waveHeight1, -this.waveLength1 * 1 / 4 + this.waveLength1 * i + this.phase1, this.waveX, this.waveLength1 * i + this.phase1);

      this.wave2Path.quadTo(this.waveX + this.waveHeight2, -this.waveLength2 * 3 / 4 + this.waveLength2 * i + this.phase2, this.waveX, -this.waveLength2 / 2 + this.waveLength2 * i + this.phase2);

      this.wave2Path.quadTo(this.waveX - this.waveHeight2, -this.waveLength2 * 1 / 4 + this.waveLength2 * i + this.phase2, this.waveX, this.waveLength2 * i + this.phase2);
    }

    // The edge grows 4 px per frame and is clamped at the target, so a lower progress jumps
    // straight to the target.
    this.waveX += 4.0F;
    if (this.waveX > this.targetWaveX)
      this.waveX = this.targetWaveX;
    this.phase1 += this.offset1;
    this.phase2 += this.offset2;

    // The phases wrap at the wavelength so they stay bounded. With the defaults, phase1 returns to
    // 0 after 50 frames of 12 px.
    if (this.phase1 >= this.waveLength1)
      this.phase1 = 0;
    if (this.phase2 >= this.waveLength2)
      this.phase2 = 0;
  }

  /**
   * Only the first frame is delayed by time milliseconds. Later frames come from onDraw's
   * undelayed postInvalidate.
   */
  public void start()
  {
    this.isAnimating = true;
    this.isStopped = false;
    postInvalidateDelayed(this.time);
  }

  /**
   * Resetting waveX to 0 means the next setProgress above 0 jumps straight to its target.
   */
  public void stop() {
    this.isAnimating = false;
    this.isStopped = true;
    this.waveX = 0.0F;
    postInvalidate();
  }

  public static abstract interface PercentChangeListener
  {
  }

  /**
   * Chooses whether onDraw clips to a circle and draws a circle or a rectangle as the border.
   */
  public static enum ShowShape
  {
    RECT, CIRCLE;

    private ShowShape() {  }

  }
}
