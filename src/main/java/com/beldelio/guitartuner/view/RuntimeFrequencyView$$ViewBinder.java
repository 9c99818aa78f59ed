/*
 * Connects a RuntimeFrequencyView's three TextViews to the views with ids left, center and right
 * in its inflated layout, and nulls them again on unbind; bind has to run before the target reads
 * vLeft, vCenter or vRight.
 */
package com.beldelio.guitartuner.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldelio.guitartuner.R;

public class RuntimeFrequencyView$$ViewBinder<T extends RuntimeFrequencyView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a failed lookup or cast can be reported
    // against that field.
    view = finder.findRequiredView(source, R.id.left, "field 'vLeft'");
    target.vLeft = finder.castView(view, R.id.left, "field 'vLeft'");
    view = finder.findRequiredView(source, R.id.center, "field 'vCenter'");
    target.vCenter = finder.castView(view, R.id.center, "field 'vCenter'");
    view = finder.findRequiredView(source, R.id.right, "field 'vRight'");
    target.vRight = finder.castView(view, R.id.right, "field 'vRight'");
  }

  @Override public void unbind(T target) {
    target.vLeft = null;
    target.vCenter = null;
    target.vRight = null;
  }
}
