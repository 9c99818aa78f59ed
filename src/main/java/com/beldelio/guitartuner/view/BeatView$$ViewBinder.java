/*
 * Binds BeatView's three fields and two click handlers to child views found by id in the source.
 * bind looks up each required view, casts it into the target's field, and attaches debouncing
 * click listeners that forward to onSoundClick and onRemoveClick; unbind clears the fields.
 */
package com.beldelio.guitartuner.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beldelio.guitartuner.R;

public class BeatView$$ViewBinder<T extends com.beldelio.guitartuner.view.BeatView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekbar, "field 'seekBar'");
    // The image view is used both as the imageButton field and as the click source for
    // onSoundClick, so the listener goes on the same view.
    view = finder.findRequiredView(source, R.id.image, "field 'imageButton' and method 'onSoundClick'");
    target.imageButton = finder.castView(view, R.id.image, "field 'imageButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSoundClick();
      }
    });
    view = finder.findRequiredView(source, R.id.value, "field 'soundButton'");
    target.soundButton = finder.castView(view, R.id.value, "field 'soundButton'");
    // The remove view only supplies a click handler, so no field is assigned for it.
    view = finder.findRequiredView(source, R.id.remove, "method 'onRemoveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRemoveClick();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.seekBar = null;
    target.imageButton = null;
    target.soundButton = null;
  }
}
