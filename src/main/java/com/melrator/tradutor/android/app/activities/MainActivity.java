package com.melrator.tradutor.android.app.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.fragments.HomeFragment;
import com.melrator.tradutor.android.app.loginmodule.login.activities.AbstractLoginActivity;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.utils.Utils;

/**
 * Hosts the home screen and the fragments it opens in R.id.main_container.
 */
public class MainActivity extends AbstractLoginActivity {

    /**
     * This screen listens for logouts but not for login success.
     */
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
        setContentView(R.layout.activity_main);

        // Only on a first creation. After a restore, the fragment manager puts HomeFragment back
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, HomeFragment.newInstance(),
                            Constants.FragmentNames.HOME_FRAGMENT).commit();
        }

        // DisabledUserFragment sends true: a disabled user is told so again here.
        if (getIntent().getBooleanExtra(com.melrator.tradutor.android.app.loginmodule.login.cons.Constants.Extras.CHECK_DISABLED_USER, false)) {
            // A missing status, or any status other than DISABLED, shows nothing.
            UserStatus userStatus = Session.getInstance().getUserStatus();
            if (userStatus != null && userStatus.getUserStatus() == UserType.DISABLED.getIntValue()) {
                Utils.doToast(this, getString(R.string.t_075));
            }
        }
    }

    /**
     * The up arrow goes on to the fragments, which pop the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for android.R.id.home lets the fragments' own onOptionsItemSelected
        // handle it. Every other item goes to the parent.
        return item.getItemId() != android.R.id.home && super.onOptionsItemSelected(item);
    }

    /**
     * A result that arrives once the screen is closing is dropped.
     */
    public boolean shouldCancelRequest() {
        return isFinishing();
    }
}
