/*
 * Binds seven views from a HomeFragment layout to the fragment's fields and wires two click
 * handlers. It looks up each id through the given Finder on the source and casts the view to the
 * field's type. inject must run before the fragment touches any of these fields. reset sets them
 * all back to null so the fragment stops holding the views.
 */
package com.melrator.tradutor.android.app.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrator.tradutor.android.app.R;

public class HomeFragment$$ViewInjector {
  /**
   * Every lookup here is required, and a missing id throws IllegalStateException at once. Fields
   * assigned before the failing lookup stay set and later ones stay null. A view of a different
   * type under an id makes the cast throw ClassCastException.
   */
  public static void inject(final ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.textView_take_a_pic_label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492974"
          + "' for field 'mTakeAPicLabelTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTakeAPicLabelTextView = (TextView) view;
    view = finder.findById(source, R.id.container_grid);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492975"
          + "' for field 'mGridContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGridContainer = (ViewGroup) view;
    view = finder.findById(source, R.id.button_slide);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492978"
          + "' for field 'mSlideButton' and method 'onSlide' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSlideButton = (ImageButton) view;
    // The listener captures target, so a tap on the slide button calls onSlide on this same
    // fragment instance for as long as the view keeps the listener.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onSlide();
        }
      });
    view = finder.findById(source, R.id.gridView_pictures);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492979"
          + "' for field 'mPicsGridView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPicsGridView = (GridView) view;
    view = finder.findById(source, R.id.autoComplete_search);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492976"
          + "' for field 'mAutoCompleteSearchView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAutoCompleteSearchView = (AutoCompleteTextView) view;
    view = finder.findById(source, R.id.main_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492933"
          + "' for field 'mMainContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMainContainer = (LinearLayout) view;
    view = finder.findById(source, R.id.button_camera);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131492973"
          + "' for field 'mCameraButton' and method 'onShowCamera' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCameraButton = (ImageButton) view;
    // The camera button follows the same pattern and routes taps to onShowCamera on the captured
    // fragment.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onShowCamera();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set by inject stay attached to the
   * views themselves.
   */
  public static void reset(HomeFragment target) {
    target.mTakeAPicLabelTextView = null;
    target.mGridContainer = null;
    target.mSlideButton = null;
    target.mPicsGridView = null;
    target.mAutoCompleteSearchView = null;
    target.mMainContainer = null;
    target.mCameraButton = null;
  }
}
