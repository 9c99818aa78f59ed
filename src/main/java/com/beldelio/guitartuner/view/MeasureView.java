/*
 * Draws one measure on a horizontal line: a tick at every beat, eighth and sixteenth, a dot for
 * each beat placed by its position and sized by its sound, and a translucent bar from the start up
 * to the current playback position. onLayout caches a drawing area inset 30 px on each side, and
 * onDraw draws nothing until that area has non-zero width and height. loadTempoMeasure and
 * setCurPosition store state and request a redraw; setCurPosition posts the invalidate to the
 * view's message queue.
 */
package com.beldelio.guitartuner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.BeatSound;
import com.beldelio.guitartuner.constant.BeatType;
import com.beldelio.guitartuner.model.TempoBeat;
import com.beldelio.guitartuner.model.TempoMeasure;

public class MeasureView extends View {

  Paint paint = new Paint();
  Paint positionPaint = new Paint();

  TempoMeasure tempoMeasure;

  int left, top;
  int width, height;

  float curPosition = 0;

  public MeasureView(Context context) {
    super(context);

    init();
  }

  public MeasureView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  public MeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init();
  }

  private void drawBaseline(Canvas canvas) {

    paint.setColor(Color.WHITE);

    int startY = top + height / 2;
    canvas.drawLine(left, startY, left + width, startY, paint);

    if (tempoMeasure != null) {

      // Tall beat ticks, type + 1 of them including both ends: with type 4 and width 400 they fall
      // at 0, 100, 200, 300 and 400 past left.
      int top = this.top + height / 2 - 40;
      for (int i = 0; i <= tempoMeasure.type; i++) {
        int newLeft = (int) (left + ((float) i / tempoMeasure.type) * width);
        canvas.drawLine(newLeft, top, newLeft, top + 80, paint);
      }

      top = this.top + height / 2 - 20;
      // Eighth ticks stop before the right end: type 4 gives 8 ticks every 50 px, half of them on
      // beat ticks.
      for (int i = 0; i < tempoMeasure.type * 2; i++) {
        int newLeft = (int) (left + ((float) i / (tempoMeasure.type * 2)) * width);
        canvas.drawLine(newLeft, top, newLeft, top + 40, paint);
      }

      top = this.top + height / 2 - 10;
      // Sixteenth ticks: type 4 gives 16 ticks every 25 px.
      for (int i = 0; i < tempoMeasure.type * 2 * 2; i++) {
        int newLeft = (int) (left + ((float) i / (tempoMeasure.type * 2 * 2)) * width);
        canvas.drawLine(newLeft, top, newLeft, top + 20, paint);
      }
    }
  }

  private void drawBeats(Canvas canvas) {

    if (tempoMeasure != null) {

      // This colour is replaced for each beat by setPaintColor before its dot is drawn.
      paint.setColor(getResources().getColor(R.color.primary_color));

      int centerY = this.top + height / 2;

      for (TempoBeat beat : tempoMeasure.beats) {
        // beat.at is measured in beats: at 1.5 with type 4 and width 400 the dot is centred 150 px
        // past left.
        int newLeft = (int) ((beat.at / tempoMeasure.type) * width) + left;

        setPaintColor(beat);

        canvas.drawOval(getOvalRect(newLeft, centerY, beat.sound), paint);
      }

    }
  }

  private void drawCurrentPosition(Canvas canvas) {

    // A position of zero or less draws no bar.
    if (curPosition <= 0)
      return;

    int left = this.left;
    int top = this.top + height / 2 - 40;

    // The bar's width scales like the beat dots: position 2 with type 4 and width 400 ends 200 px
    // past left.
    int right = (int)(curPosition / tempoMeasure.type * width) + left;
    int bottom = top + 80;


    final Rect rectangle = new Rect(left, top, right, bottom);

    canvas.drawRect(rectangle, positionPaint);

  }

  /**
   * The arguments are the oval's centre; the radius comes from the sound name, and any other name
   * gets 6.
   */
  private RectF getOvalRect(int left, int top, String sound) {

    int size = 6;

    if (sound.equals("Bass drum")) {
      size = 30;
    } else if (sound.equals("Snare")) {
      size = 20;
    } else if (sound.equals("Hit hat")) {
      size = 10;
    }

    return new RectF(left - size, top - size, left + size, top + size);
  }

  private void init() {
    // 0x60 alpha makes the position bar a translucent white over the ticks and dots.
    positionPaint.setColor(0x60FFFFFF);
    positionPaint.setStyle(Paint.Style.FILL);
  }

  private void setPaintColor(TempoBeat beat) {
    BeatSound beatSound = BeatSound.findBeatSoundByName(beat.sound);

    // Drum sounds are drawn in the primary colour at alpha 150, while all other sounds are opaque
    // red.
    if (beatSound.type == BeatType.Drum) {
      paint.setColor(getResources().getColor(R.color.primary_color));
      paint.setAlpha(150);
    } else {
      paint.setColor(Color.RED);
      paint.setAlpha(255);
    }
  }

  public TempoMeasure getTempoMeasure() {
    return tempoMeasure;
  }

  public void loadTempoMeasure(TempoMeasure tempoMeasure) {
    this.tempoMeasure = tempoMeasure;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {

    if (width == 0 || height == 0)
      return;

    canvas.drawColor(Color.TRANSPARENT);

    drawBaseline(canvas);
    drawBeats(canvas);
    drawCurrentPosition(canvas);

    super.onDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    int padding = 30;

    left = getPaddingLeft() + padding;
    top = getPaddingTop();

    // The width loses the 30 px inset on both sides: a 460 px wide view with no padding gives 400.
    width = r - l - getPaddingLeft() - getPaddingRight() - padding * 2;
    height = b - t - getPaddingTop() - getPaddingBottom();
  }

  public void setCurPosition(float curPosition) {
    this.curPosition = curPosition;

    post(new Runnable() {
      @Override
      public void run() {
        invalidate();
      }
    });
  }
}
