package com.melrator.tradutor.android.app.loginmodule.login.activities;

import android.content.Intent;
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
		LoginApp.getLoginAppInstance().setTheyWantSomethingStupidWeImplement(getIntent());
		setContentView(R.layout.activity_confirmation);

		if (savedInstanceState == null) {
			Intent intent = getIntent();

			if (intent == null) {
			}
			ConfirmationFragment loginAuthorizationDialog = ConfirmationFragment
					.newInstance();
			loginAuthorizationDialog.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, loginAuthorizationDialog).commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LoginApp.getLoginAppInstance().setTheyWantSomethingStupidWeImplement(null);
	}
}
