/*
 * Draws a tuner gauge: eleven scale ticks with a centre line along the top, and a filled triangle
 * below that marks the current pitch relative to a centre pitch. The gauge spans 50 below to 50
 * above the centre, in the units of the pitch values, and pitches within 2 of the centre turn the
 * centre line and the triangle red. onSizeChanged computes the content area and calls initPath to
 * build the paths and paints that onDraw relies on. setCurrentPitch and the animator listener set
 * runtimeValue and redraw, while setCenterPitch only stores the centre for the next redraw.
 */
package com.beldelio.guitartuner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.Note;

public class PitchIndicatorView extends View {

  /**
   * The centre and the current value start equal, so an untouched view shows the triangle at the
   * centre.
   */
  private float mCenterPitch = Note.G3.frequency;

  private Paint mScalePaint;
  private Paint mIndicatorPaint;
  private Paint mCenterPaint;
  private Path mIndicatorPath;
  private Path mScalePath;
  private Path mCenterPath;
  private int mWidth;
  private int mHeight;
  private int scaleHeight;

  private boolean mHide = false;
  private float runtimeValue = Note.G3.frequency;

  private ValueAnimator animator;

  public PitchIndicatorView(Context context) {
    super(context);
  }

  public PitchIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PitchIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void drawIndicator(Canvas canvas) {

    // Values below 10 are treated as no pitch and draw no triangle, as does hiding.
    if (runtimeValue < 10 || mHide) {
      return;
    }

    float range = runtimeValue - mCenterPitch;
    float offsets = 50f;
    // Shifts the difference so the gauge runs from 0 to 100: a pitch 10 above the centre gives 60.
    float offsetRange = range + offsets;

    // The triangle has the out-of-tune colour unless the in-tune check below turns it red.
    // Pitches more than 50 away from the centre pin it at the matching edge.
    mIndicatorPaint.setColor(getResources().getColor(R.color.primary_color));
    if (offsetRange < 0) {
      drawTriangle(canvas, getPaddingLeft());
    } else if (offsetRange > 100) {
      drawTriangle(canvas, getPaddingLeft() + mWidth);
    } else {

      // Values strictly between 48 and 52 are less than 2 from the centre; drawScale uses the same
      // bounds for the centre line.
      if (offsetRange > 48 && offsetRange < 52) {
        mIndicatorPaint.setColor(Color.RED);
      }

      // With offsetRange 60 and mWidth 500 the triangle sits 300 px right of the left padding.
      float x = offsetRange * mWidth / 100;
      x = getPaddingLeft() + x;
      drawTriangle(canvas, x);
    }
  }

  private void drawScale(Canvas canvas) {

    float range = runtimeValue - mCenterPitch;
    float offsets = 50f;
    float offsetRange = range + offsets;

    if(offsetRange > 48 && offsetRange < 52) {
      mCenterPaint.setColor(Color.RED);
    } else {
      mCenterPaint.setColor(getResources().getColor(R.color.primary_color));
    }

    canvas.drawPath(mScalePath, mScalePaint);
    canvas.drawPath(mCenterPath, mCenterPaint);
  }

  /**
   * The path is reused across frames; the apex sits at the vertical middle of the content and the
   * base, scaleHeight wide, at its bottom.
   */
  private void drawTriangle(Canvas mCanvas, float x) {
    if (null == mIndicatorPath) {
      mIndicatorPath = new Path();
    } else {
      mIndicatorPath.reset();
    }
    mIndicatorPath.moveTo(x, mHeight / 2 + getPaddingTop());
    mIndicatorPath.lineTo(x - scaleHeight / 2, mHeight + getPaddingTop());
    mIndicatorPath.lineTo(x + scaleHeight / 2, mHeight + getPaddingTop());
    mIndicatorPath.close();
    mCanvas.drawPath(mIndicatorPath, mIndicatorPaint);
  }

  public void hideIndicator(boolean hide) {
    mHide = hide;
    invalidate();
  }

  public void initPath() {
    // distance uses integer division, so the last tick can fall short of the right edge: mWidth
    // 505 gives distance 50 and a last tick at 500.
    scaleHeight = mHeight / 2;
    int distance = mWidth / 10;
    mScalePath = new Path();

    for (int i = 0; i <= 10; i++) {

      mScalePath.moveTo(i * distance + getPaddingLeft(),
          getPaddingTop());
      // Scale ticks end at y scaleHeight / 2, while the centre line below runs down to
      // scaleHeight.
      mScalePath.lineTo(i * distance + getPaddingLeft(),
          scaleHeight / 2f);
    }

    mScalePaint = new Paint();
    mScalePaint.setColor(Color.WHITE);
    mScalePaint.setStyle(Paint.Style.STROKE);
    // Both strokes are a tenth of the tick spacing.
    mScalePaint.setStrokeWidth(distance / 10);

    mCenterPath = new Path();
    mCenterPath.moveTo(distance * 5 + getPaddingLeft(),
        this.getPaddingTop());

    mCenterPath.lineTo(distance * 5 + getPaddingLeft(), this.scaleHeight);
    mCenterPaint = new Paint();
    mCenterPaint.setColor(Color.RED);
    mCenterPaint.setStyle(Paint.Style.STROKE);
    mCenterPaint.setStrokeWidth(distance / 10);

    mIndicatorPaint = new Paint();
    mIndicatorPaint.setStyle(Paint.Style.STROKE);
    mIndicatorPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawScale(canvas);
    drawIndicator(canvas);
    super.onDraw(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mWidth = w - getPaddingLeft() - getPaddingRight();
    mHeight = h - getPaddingBottom() - getPaddingTop();
    initPath();
  }

  /**
   * Expects the animator to produce Float values, since each one is cast and used as the current
   * pitch.
   */
  private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      runtimeValue = (Float) animation.getAnimatedValue();
      invalidate();
    }
  };

  /**
   * No invalidate here, so a new centre shows only on the next redraw.
   */
  public void setCenterPitch(float pitch) {
    mCenterPitch = pitch;
  }

  public void setCurrentPitch(float runtimeValue) {
    this.runtimeValue = runtimeValue;
    invalidate();
  }
}
