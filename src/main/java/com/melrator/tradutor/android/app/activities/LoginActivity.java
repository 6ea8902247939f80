package com.melrator.tradutor.android.app.activities;

import com.melrator.tradutor.android.app.loginmodule.login.activities.LoginAbstractActivity;

/**
 * The launcher: the login module's login screen, which goes on to MainActivity.
 */
public class LoginActivity extends LoginAbstractActivity {

    /**
     * The login module opens this class once the user has logged in.
     */
    @Override
    public Class<?> getMainActivity() {
        return MainActivity.class;
    }
}
