/*
 * Base class for the app's screen fragments, supplying shared plumbing. Once the host activity
 * exists, it caches the support action bar, builds a full-screen progress dialog and initialises
 * the shared image loader. Subclasses provide initData, initUi and initListeners, plus a name that
 * showFragment uses as the fragment tag. The action-bar Up button hides the keyboard and pops the
 * back stack, and the dialog helpers guard against showing or dismissing twice.
 */
package com.melrator.tradutor.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.activities.SettingsActivity;
import com.melrator.tradutor.android.app.views.FullScreenProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class AbstractFragment extends Fragment {

    /**
     * Stays null until onActivityCreated runs, so a setHasBackButton call made earlier does
     * nothing.
     */
    protected ActionBar mActionBar;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private FullScreenProgressDialog mFullScreenProgressDialog;

    protected abstract void initData();
    protected abstract void initUi(View v);
    protected abstract void initListeners();

    protected abstract String getName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        // The cast assumes the host is an ActionBarActivity; any other host throws
        // ClassCastException here.
        ActionBarActivity aba = (ActionBarActivity)activity;
        mActionBar = aba.getSupportActionBar();
        mFullScreenProgressDialog = new FullScreenProgressDialog(activity);

        // Initialises the shared ImageLoader singleton with the app-wide configuration before any
        // subclass loads images.
        mImageLoader.init(App.getInstance().getImageLoadingConfig());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Only the Up button is handled here; popping returns to the fragment saved by a
        // showFragment call with addToBackStack true. The event still reaches super, which decides
        // the return value.
        if(item.getItemId() == android.R.id.home){
            hideKeyboard();

            getActivity().getSupportFragmentManager().popBackStack();

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Set to true if needs back button on action bar
     */
    public void setHasBackButton(boolean hasBackButton){
        if(mActionBar != null) {
            mActionBar.setHomeButtonEnabled(hasBackButton);
            mActionBar.setDisplayHomeAsUpEnabled(hasBackButton);
        }
    }

    /**
     * Replaces whatever fragment sits in fragmentContainer and tags it with newFragment.getName().
     * With addToBackStack false, the previous fragment cannot be restored by popBackStack or Up.
     */
    protected void showFragment(int fragmentContainer, AbstractFragment newFragment, boolean addToBackStack){

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The animations must be set before replace to apply to that operation.
        ft.setCustomAnimations(R.anim.fragment_show, R.anim.fragment_hide);
        ft.replace(fragmentContainer, newFragment, newFragment.getName());

        if(addToBackStack) {
            ft.addToBackStack(null);
        }

        // commit runs asynchronously and throws IllegalStateException if called after the activity
        // has saved its state.
        ft.commit();

    }

    protected void showProgressDialog(String text){
        // The isShowing check means a second call while the dialog is up keeps the first text.
        if(mFullScreenProgressDialog != null && !mFullScreenProgressDialog.isShowing()){
            mFullScreenProgressDialog.show(text);
        }
    }

    protected void showProgressDialog(String mainText, String subText){
        if(mFullScreenProgressDialog != null && !mFullScreenProgressDialog.isShowing()){
            mFullScreenProgressDialog.show(mainText, subText);
        }
    }

    protected void  startSettingsActivity(){
        startActivity(new Intent(getActivity(), SettingsActivity.class));

    }

    protected void hideProgressDialog(){
        if(mFullScreenProgressDialog != null && mFullScreenProgressDialog.isShowing()){
            mFullScreenProgressDialog.dismiss();
        }
    }

    protected void hideKeyboard(){
        // getActivity returns null once the fragment is detached, and each step is null-checked,
        // so calling this at any time does nothing harmful.
        if(getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputManager != null) {
                View v = getActivity().getCurrentFocus();
                if (v != null) {
                    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }


}
