/*
 * Attaches MetronomeFragment's five view fields to its layout and routes clicks on the play and
 * add views to onPlayClick and onAddClick; unbind nulls the fields but leaves the listeners on the
 * views.
 */
package com.beldelio.guitartuner.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beldelio.guitartuner.R;

public class MetronomeFragment$$ViewBinder<T extends com.beldelio.guitartuner.fragment.MetronomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes the required lookup fail with an error naming the quoted field or method.
    view = finder.findRequiredView(source, R.id.bpm, "field 'vBpm'");
    target.vBpm = finder.castView(view, R.id.bpm, "field 'vBpm'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'vSeekbar'");
    target.vSeekbar = finder.castView(view, R.id.seekBar, "field 'vSeekbar'");
    view = finder.findRequiredView(source, R.id.play, "field 'vPlay' and method 'onPlayClick'");
    target.vPlay = finder.castView(view, R.id.play, "field 'vPlay'");
    // The debouncing listener drops a further click arriving before its posted re-enable runs, so
    // a fast double tap cannot toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    view = finder.findRequiredView(source, R.id.measure_wrapper, "field 'vMeasureWrapper'");
    target.vMeasureWrapper = finder.castView(view, R.id.measure_wrapper, "field 'vMeasureWrapper'");
    view = finder.findRequiredView(source, R.id.add, "field 'vAdd' and method 'onAddClick'");
    target.vAdd = finder.castView(view, R.id.add, "field 'vAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.vBpm = null;
    target.vSeekbar = null;
    target.vPlay = null;
    target.vMeasureWrapper = null;
    target.vAdd = null;
  }
}
