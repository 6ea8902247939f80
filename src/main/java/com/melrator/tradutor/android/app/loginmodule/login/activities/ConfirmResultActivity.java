/*
 * Hosts a ConfirmResultFragment in the confirmation layout and hands it the starting intent's
 * extras as its arguments; neither the logout nor the login-success listener is registered.
 */
package com.melrator.tradutor.android.app.loginmodule.login.activities;

import android.os.Bundle;

import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.fragments.ConfirmResultFragment;

public class ConfirmResultActivity extends AbstractLoginActivity {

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

		// Only on first creation: after a recreation the fragment manager restores the fragment
		// itself, and adding another would put a second copy in R.id.container.
		if (savedInstanceState == null) {
			ConfirmResultFragment confirmResultFragment = new ConfirmResultFragment();
			confirmResultFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, confirmResultFragment).commit();
		}
	}
}
