/*
 * Binds and unbinds the single image view of a search result row holder. inject looks the view up
 * by id in the given source and stores it in the holder, throwing IllegalStateException when it is
 * absent, and reset sets the field back to null.
 */
package com.melrator.tradutor.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.melrator.tradutor.android.app.R;

public class GSearchResultsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melrator.tradutor.android.app.adapters.GSearchResultsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.imageView_gsearch_picture);
    // A missing view fails here at bind time, so the holder's image field is never left null for
    // getView to use later.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493000' for field 'imageViewPicture' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageViewPicture = (android.widget.ImageView) view;
  }

  public static void reset(com.melrator.tradutor.android.app.adapters.GSearchResultsAdapter.ViewHolder target) {
    target.imageViewPicture = null;
  }
}
