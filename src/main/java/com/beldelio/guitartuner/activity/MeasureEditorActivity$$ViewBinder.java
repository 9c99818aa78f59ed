/*
 * Connects MeasureEditorActivity's annotated fields to the views of its inflated layout and
 * detaches them again. bind looks up each required id in the source, casts it to the field's type
 * and assigns it. The add button also gets a click listener that forwards to onAddClick. unbind
 * nulls the same six fields so the activity stops holding its views.
 */
package com.beldelio.guitartuner.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.view.MeasureView;

public class MeasureEditorActivity$$ViewBinder<T extends MeasureEditorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.measure, "field 'measureView'");
    target.measureView = finder.castView(view, R.id.measure, "field 'measureView'");
    view = finder.findRequiredView(source, R.id.sound_list, "field 'soundListContainer'");
    target.soundListContainer = finder.castView(view, R.id.sound_list, "field 'soundListContainer'");
    view = finder.findRequiredView(source, R.id.color_sheet, "field 'colorSheet'");
    // colorSheet is declared as a plain View, so it is assigned without a cast.
    target.colorSheet = view;
    view = finder.findRequiredView(source, R.id.appbar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The description names both the field and the click method, so the error for a missing add
    // view mentions both bindings.
    view = finder.findRequiredView(source, R.id.add, "field 'addButton' and method 'onAddClick'");
    target.addButton = finder.castView(view, R.id.add, "field 'addButton'");
    // DebouncingOnClickListener ignores repeated clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onAddClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onAddClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.measureView = null;
    target.soundListContainer = null;
    target.colorSheet = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.addButton = null;
  }
}
