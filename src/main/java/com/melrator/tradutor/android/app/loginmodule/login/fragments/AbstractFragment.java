/*
 * Gives the login module's fragments the running LoginApp and at most one progress dialog, opened
 * by showProgressDialog and closed by hideProgressDialog.
 */
package com.melrator.tradutor.android.app.loginmodule.login.fragments;

import android.support.v4.app.Fragment;

import com.melrator.tradutor.android.app.loginmodule.login.LoginApp;
import com.melrator.tradutor.android.app.loginmodule.login.views.CustomProgressDialog;

/**
 * Parent of the login module's fragments: the running LoginApp and the progress dialog.
 */
public abstract class AbstractFragment extends Fragment {

    protected LoginApp mApp = LoginApp.getLoginAppInstance();
    private CustomProgressDialog mProgressDialog;

    protected void showProgressDialog() {
        // A second show while one is open does nothing, so dialogs never stack; creating one needs
        // the fragment attached to an activity.
        if (mProgressDialog == null) {
            mProgressDialog = CustomProgressDialog.show(getActivity(), "", "");
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
