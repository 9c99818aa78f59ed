/*
 * Attaches FrequencyFragment's six view fields to the views in its layout and clears them again.
 * bind must run against an inflated view before the fragment touches any of these fields, and
 * unbind leaves all six null.
 */
package com.beldelio.guitartuner.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.beldelio.guitartuner.R;

public class FrequencyFragment$$ViewBinder<T extends com.beldelio.guitartuner.fragment.FrequencyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the quoted field if the id is absent, and
    // castView converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.note, "field 'noteView'");
    target.noteView = finder.castView(view, R.id.note, "field 'noteView'");
    view = finder.findRequiredView(source, R.id.mhz, "field 'mhzView'");
    target.mhzView = finder.castView(view, R.id.mhz, "field 'mhzView'");
    view = finder.findRequiredView(source, R.id.octave, "field 'octaveView'");
    target.octaveView = finder.castView(view, R.id.octave, "field 'octaveView'");
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
    view = finder.findRequiredView(source, R.id.wave, "field 'waveView'");
    target.waveView = finder.castView(view, R.id.wave, "field 'waveView'");
    view = finder.findRequiredView(source, R.id.tuningMeterView, "field 'meterView'");
    target.meterView = finder.castView(view, R.id.tuningMeterView, "field 'meterView'");
  }

  @Override public void unbind(T target) {
    target.noteView = null;
    target.mhzView = null;
    target.octaveView = null;
    target.tips = null;
    target.waveView = null;
    target.meterView = null;
  }
}
