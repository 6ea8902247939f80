/*
 * Shows the saved phone number and offers either the login or the logout menu item, chosen only
 * from the logged-in flag in LoginPrefs.
 */
package com.melrator.tradutor.android.app.activities;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.loginmodule.login.activities.AbstractLoginActivity;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;

/**
 * Shows who uses the app; its menu logs a guest in or a user out.
 */
public class SettingsActivity extends AbstractLoginActivity {

    @Override
    protected boolean registerLogoutListener() {
        return true;
    }

    @Override
    protected boolean registerLoginSuccessListener() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TextView userTextView = (TextView) findViewById(R.id.textView_user);
        // The saved msisdn fills the settings_user format string.
        userTextView.setText(getString(R.string.settings_user, LoginPrefs.getMsisdn(this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        // Exactly one of the two items is visible, and the flag is read only when the menu is
        // built, so a later change of login state shows only once the menu is built again.
        boolean loggedIn = LoginPrefs.isLoggedIn(this);
        menu.findItem(R.id.action_login).setVisible(!loggedIn);
        menu.findItem(R.id.action_logout).setVisible(loggedIn);
        return true;
    }
}
