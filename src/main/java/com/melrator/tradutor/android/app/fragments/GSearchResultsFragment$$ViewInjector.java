/*
 * Binds the three view fields of GSearchResultsFragment to views found under a layout root, and
 * clears them again. inject looks each id up through the finder, throws IllegalStateException
 * naming the field when a view is absent, and casts the view to the field's widget type. reset
 * sets all three fields to null, so the fragment keeps no view references once its layout is gone.
 */
package com.melrator.tradutor.android.app.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrator.tradutor.android.app.R;

public class GSearchResultsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melrator.tradutor.android.app.fragments.GSearchResultsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.editText_search);
    // Binding stops at the first missing view, so any fields after it stay unassigned.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492970' for field 'mSearchEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSearchEditText = (EditText) view;
    view = finder.findById(source, R.id.gridView_google_results);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492972' for field 'mGoogleResultsGridView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGoogleResultsGridView = (GridView) view;
    view = finder.findById(source, R.id.textView_results_label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492971' for field 'mResultsTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mResultsTextView = (TextView) view;
  }

  public static void reset(com.melrator.tradutor.android.app.fragments.GSearchResultsFragment target) {
    target.mSearchEditText = null;
    target.mGoogleResultsGridView = null;
    target.mResultsTextView = null;
  }
}
