/*
 * Binds and unbinds the title text view of a picture row holder. inject finds the view by id in
 * the source and stores it, throwing IllegalStateException when it is missing, and reset sets the
 * field back to null.
 */
package com.melrator.tradutor.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.melrator.tradutor.android.app.R;

public class PicsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melrator.tradutor.android.app.adapters.PicsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.textView_pic_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493002' for field 'picName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.picName = (android.widget.TextView) view;
  }

  public static void reset(com.melrator.tradutor.android.app.adapters.PicsAdapter.ViewHolder target) {
    target.picName = null;
  }
}
