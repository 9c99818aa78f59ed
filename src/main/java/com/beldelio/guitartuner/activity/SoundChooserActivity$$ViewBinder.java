/*
 * Connects SoundChooserActivity's four annotated fields to the views with matching ids in the
 * inflated layout, casting each one to its field type, and unbind clears them again. Every lookup
 * is required, so a layout that lacks any of these ids fails in bind with a message naming the
 * field.
 */
package com.beldelio.guitartuner.activity;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beldelio.guitartuner.R;

public class SoundChooserActivity$$ViewBinder<T extends SoundChooserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appbar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.drum_kit_container, "field 'drumKitContainer'");
    target.drumKitContainer = finder.castView(view, R.id.drum_kit_container, "field 'drumKitContainer'");
    view = finder.findRequiredView(source, R.id.bass_container, "field 'bassContainer'");
    target.bassContainer = finder.castView(view, R.id.bass_container, "field 'bassContainer'");
    view = finder.findRequiredView(source, R.id.guitar_container, "field 'guitarContainer'");
    target.guitarContainer = finder.castView(view, R.id.guitar_container, "field 'guitarContainer'");
  }

  /**
   * Nulling the fields drops the activity's references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.appBarLayout = null;
    target.drumKitContainer = null;
    target.bassContainer = null;
    target.guitarContainer = null;
  }
}
