/*
 * A row that edits one beat of a measure. init inflates the beat layout into this LinearLayout and
 * binds its children, but loadTempoBeat must be called before use, because initViews, the seek bar
 * listener and both click handlers read the controller, type, beat and listener it stores.
 * Dragging the seek bar moves the beat in quarter-beat steps: it writes the new position into the
 * beat, marks the controller dirty, shows the value and notifies the listener. The image button
 * plays the beat's sound and the remove button asks the listener to remove this row.
 */
package com.beldelio.guitartuner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.BeatSound;
import com.beldelio.guitartuner.controler.MeasureEditorControler;
import com.beldelio.guitartuner.model.TempoBeat;

public class BeatView extends LinearLayout {

  @Bind(R.id.image) Button imageButton;
  @Bind(R.id.value) EditText soundButton;
  @Bind(R.id.seekbar) SeekBar seekBar;

  private MeasureEditorControler measureEditorControler;
  private TempoBeat tempoBeat;
  private int type;
  private OnBeatViewChangeListener listener;

  public interface OnBeatViewChangeListener {

    void onBeatViewRemoved(BeatView beatView);

    void onBeatViewChanged(BeatView beatView, TempoBeat beat);
  }

  public BeatView(Context context) {
    super(context);

    init();
  }

  public BeatView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  public BeatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init();
  }

  private void initViews() {
    // Progress counts quarter beats: with type 4 the max is 15, so positions run from 0 to 3.75.
    seekBar.setMax(type * 4 - 1);
    // A beat at 1.5 gives progress 6; positions finer than a quarter are truncated by the int
    // cast.
    seekBar.setProgress((int) (tempoBeat.at * 4));
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags edit the beat; programmatic progress changes leave the model, the dirty
        // flag and the listener alone.
        if (fromUser) {
          measureEditorControler.setDirty(true);

          // Converts back to beats, e.g. progress 6 becomes 1.5.
          float value = (float) progress / 4;
          tempoBeat.at = value;
          soundButton.setText(String.valueOf(value));
          listener.onBeatViewChanged(BeatView.this, tempoBeat);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    soundButton.setText(String.valueOf(tempoBeat.at));

    // The beat's sound name picks both the icon drawn above the button text and, in onSoundClick,
    // the clip to play.
    BeatSound beatSound = BeatSound.findBeatSoundByName(tempoBeat.sound);

    Drawable replaceDraw = getResources().getDrawable(beatSound.icon_res);
    imageButton.setCompoundDrawablesWithIntrinsicBounds(null, replaceDraw, null, null);
    imageButton.setText(tempoBeat.sound);
  }

  /**
   * Each play creates its own MediaPlayer and releases it on completion, so repeated clicks can
   * overlap.
   */
  private void playSound(int res) {
    MediaPlayer mp = MediaPlayer.create(getContext(), res);
    mp.start();

    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        mp.release();
      }
    });
  }

  public void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_beat_config, this);

    // Binds this view's annotated fields to children of the layout just inflated into it.
    ButterKnife.bind(this, this);
  }

  @OnClick(R.id.remove)
  public void onRemoveClick() {
    listener.onBeatViewRemoved(this);
  }

  @OnClick(R.id.image)
  public void onSoundClick() {
    playSound(BeatSound.findBeatSoundByName(tempoBeat.sound).sound_res);
  }

  /**
   * Stores everything the row needs and then fills the views from the beat, so the arguments must
   * be set before initViews runs.
   */
  public void loadTempoBeat(MeasureEditorControler measureEditorControler, int type, TempoBeat beat, OnBeatViewChangeListener listener) {
    this.measureEditorControler = measureEditorControler;
    this.type = type;
    this.tempoBeat = beat;
    this.listener = listener;

    initViews();

    invalidate();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }
}
