/*
 * Hosts the confirmation step of login in a fragment. It also records itself as the pending step
 * so the login screen can reopen it on resume.
 */
package com.melrator.tradutor.android.app.loginmodule.login.activities;

import android.os.Bundle;

import com.melrator.tradutor.android.app.loginmodule.login.LoginApp;
import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.fragments.ConfirmationFragment;

public class ConfirmationActivity extends AbstractLoginActivity {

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
		// Stored so LoginAbstractActivity.onResume starts this intent again until back clears it.
		LoginApp.getLoginAppInstance().setPendingStepIntent(getIntent());
		setContentView(R.layout.activity_confirmation);

		// Adds the fragment only on first creation, because after a restore the fragment manager
		// already holds it; the intent extras become its arguments.
		if (savedInstanceState == null) {
			ConfirmationFragment confirmationFragment = ConfirmationFragment
					.newInstance();
			confirmationFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, confirmationFragment).commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the pending step so returning to the login screen does not reopen this one.
		LoginApp.getLoginAppInstance().setPendingStepIntent(null);
	}
}
