/*
 * Builds and shows an indeterminate progress dialog that the user cannot dismiss; the caller keeps
 * the returned instance and must dismiss it.
 */
package com.melrator.tradutor.android.app.loginmodule.login.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning dialog shown while the login screens wait for the server.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog show(Context context, CharSequence title,
                                            CharSequence message) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Not cancelable: back presses and outside touches leave it open until dismiss() is
        // called.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
