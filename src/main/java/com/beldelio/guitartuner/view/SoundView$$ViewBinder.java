/*
 * Binds a SoundView's icon ImageView, name TextView and container LinearLayout to the views with
 * ids image, name and container, and clears those fields on unbind. SoundView's init calls this
 * binding right after inflating its layout, so the fields are set before loadSound or setSelected
 * can use them.
 */
package com.beldelio.guitartuner.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldelio.guitartuner.R;

public class SoundView$$ViewBinder<T extends SoundView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageButton'");
    target.imageButton = finder.castView(view, R.id.image, "field 'imageButton'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.imageButton = null;
    target.nameView = null;
    target.container = null;
  }
}
