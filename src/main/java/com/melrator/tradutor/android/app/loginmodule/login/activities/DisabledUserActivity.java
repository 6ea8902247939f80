/*
 * Hosts a DisabledUserFragment in the same confirmation layout and passes on the starting intent's
 * extras as its arguments; neither the logout nor the login-success listener is registered.
 */
package com.melrator.tradutor.android.app.loginmodule.login.activities;

import android.os.Bundle;

import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.fragments.DisabledUserFragment;

public class DisabledUserActivity extends AbstractLoginActivity {

	@Override
	protected boolean registerLogoutListener() {
		return false;
	}

	@Override
	protected boolean registerLoginSuccessListener() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);

		// Skipped on recreation, when the fragment manager has already restored the fragment into
		// R.id.container.
		if (savedInstanceState == null) {
			DisabledUserFragment disabledUserFragment = DisabledUserFragment.newInstance();
			disabledUserFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, disabledUserFragment).commit();
		}
	}
}
