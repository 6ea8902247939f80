/*
 * Binds the search field, results label and results list of LocalSearchResultsFragment to views
 * under a layout root, and unbinds them. inject looks each id up through the finder, throws
 * IllegalStateException naming the field when a view is absent, and casts the view to the field's
 * type. reset sets all three fields to null, so no view references outlive the layout.
 */
package com.melrator.tradutor.android.app.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrator.tradutor.android.app.R;

public class LocalSearchResultsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melrator.tradutor.android.app.fragments.LocalSearchResultsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.editText_search);
    // Binding stops at the first missing view, leaving the later fields unassigned.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492970' for field 'mSearchEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSearchEditText = (EditText) view;
    view = finder.findById(source, R.id.textView_results_label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492971' for field 'mResultsTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mResultsTextView = (TextView) view;
    view = finder.findById(source, R.id.listView_results);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492986' for field 'mResultsListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mResultsListView = (ListView) view;
  }

  public static void reset(com.melrator.tradutor.android.app.fragments.LocalSearchResultsFragment target) {
    target.mSearchEditText = null;
    target.mResultsTextView = null;
    target.mResultsListView = null;
  }
}
