/*
 * Binds the camera screen's views to a CameraFragment. inject looks up five views in source
 * through the finder, casts each into the matching fragment field, and sets click listeners on
 * three buttons that forward to the fragment's photo handlers. reset drops the five field
 * references again. inject needs a view tree that already holds every id, because any lookup that
 * returns null stops it with an exception.
 */
package com.melrator.tradutor.android.app.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.views.CameraView;

public class CameraFragment$$ViewInjector {
  /**
   * Lookups run in field order, then in listener order. If an id is missing, the
   * IllegalStateException leaves the fields assigned before it set and the rest untouched, and no
   * later listener is attached.
   */
  public static void inject(ButterKnife.Finder finder, final CameraFragment target, Object source) {
    // One local is reused for every lookup, so each null check tests the lookup just before it.
    View view;
    view = finder.findById(source, R.id.container_take_photo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492954' for field 'mTakePhotoContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is only checked at run time: a view of another type under this id fails here with a
    // ClassCastException, not with the missing-view message.
    target.mTakePhotoContainer = (ViewGroup) view;
    view = finder.findById(source, R.id.container_after_photo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492949' for field 'mAfterPhotoContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAfterPhotoContainer = (ViewGroup) view;
    view = finder.findById(source, R.id.cameraView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492945' for field 'mCameraView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCameraView = (CameraView) view;
    view = finder.findById(source, R.id.imageView_picture);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492946' for field 'mPictureImageView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPictureImageView = (ImageView) view;
    view = finder.findById(source, R.id.container_camera);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492944' for field 'mCameraContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCameraContainer = (ViewGroup) view;
    view = finder.findById(source, R.id.button_take_photo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492955' for method 'onTakePhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener ignores the clicked view and captures target, so the button keeps a reference
    // to this fragment for as long as the listener stays set.
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onTakePhoto();
        }
      });
    view = finder.findById(source, R.id.button_accept);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492952' for method 'onAcceptPhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onAcceptPhoto();
        }
      });
    view = finder.findById(source, R.id.button_cancel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492950' for method 'onCancelPhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onCancelPhoto();
        }
      });
  }

  /**
   * Only the five fields are cleared; the three click listeners set by inject stay on their
   * buttons.
   */
  public static void reset(CameraFragment target) {
    target.mTakePhotoContainer = null;
    target.mAfterPhotoContainer = null;
    target.mCameraView = null;
    target.mPictureImageView = null;
    target.mCameraContainer = null;
  }
}
