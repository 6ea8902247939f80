/*
 * Binds and unbinds the two views of a search result row holder. inject looks up the tags text
 * view and then the result image view by id, throwing IllegalStateException for the first one
 * missing, and reset sets both fields to null.
 */
package com.melrator.tradutor.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.melrator.tradutor.android.app.R;

public class ResultsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melrator.tradutor.android.app.adapters.ResultsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.textView_tags);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493006' for field 'tagsTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tagsTextView = (android.widget.TextView) view;
    // The text view is assigned before this lookup, so a missing image view leaves the holder with
    // only its text field set when the exception is thrown.
    view = finder.findById(source, R.id.imageView_result);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493005' for field 'imageViewResult' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageViewResult = (android.widget.ImageView) view;
  }

  public static void reset(com.melrator.tradutor.android.app.adapters.ResultsAdapter.ViewHolder target) {
    target.tagsTextView = null;
    target.imageViewResult = null;
  }
}
