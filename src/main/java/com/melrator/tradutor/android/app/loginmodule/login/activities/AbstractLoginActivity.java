/*
 * Base screen for the login flow: it sets slide transitions, styles the action bar with a custom
 * centred title view, manages a single progress dialog, and can close itself when a logout or
 * login-success broadcast arrives. Subclasses opt into each broadcast through the two register
 * methods. Those methods are asked once in onCreate to register and again in onDestroy to
 * unregister. Logging out clears the stored flag, reopens the login screen and broadcasts the
 * logout action to every screen listening for it.
 */
package com.melrator.tradutor.android.app.loginmodule.login.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.loginmodule.login.utils.FlurryUtils;
import com.melrator.tradutor.android.app.loginmodule.login.utils.Logger;
import com.melrator.tradutor.android.app.loginmodule.login.views.CustomProgressDialog;

public abstract class AbstractLoginActivity extends ActionBarActivity {

	protected ActionBar mActionBar;
	private CustomProgressDialog mProgressDialog;

	/**
	 * Closes this screen on the logout broadcast; it is registered only when
	 * registerLogoutListener returns true.
	 */
	private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.Actions.LOGOUT)) {
				finish();
			}
		}
	};

	/**
	 * Closes this screen on the login-success broadcast; it is registered only when
	 * registerLoginSuccessListener returns true.
	 */
	private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.Actions.LOGIN_SUCCESS)) {
				finish();
			}
		}
	};

	/**
	 * Must give the same answer in onCreate and onDestroy, because unregistering a receiver that
	 * was never registered throws IllegalArgumentException.
	 */
	protected abstract boolean registerLogoutListener();

	protected abstract boolean registerLoginSuccessListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides the new screen in from the right; onPause plays the mirrored pair.
		overridePendingTransition(R.anim.in_from_right_animation,
				R.anim.out_to_left_animation);
		mActionBar = getSupportActionBar();
		// Sets a standard title first; initCustomView below then hides that title and shows the
		// custom layout instead.
		initStandardActionBar(getString(R.string.app_name));
		if (registerLogoutListener()) {
			registerReceiver(mLogoutReceiver, new IntentFilter(Constants.Actions.LOGOUT));
		}
		if (registerLoginSuccessListener()) {
			registerReceiver(mLoginSuccessReceiver, new IntentFilter(
					Constants.Actions.LOGIN_SUCCESS));
		}
		// Needs mActionBar, so it comes after getSupportActionBar; unlike the init helpers, it
		// does not check it for null.
		initCustomView();
	}

	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.in_from_left_animation,
				R.anim.out_to_right_animation);
	};

	/**
	 * Home goes up the task. The login item opens the login screen with CLEAR_TOP, which drops
	 * screens above an existing instance, then closes this one. The logout item logs out and opens
	 * the login screen again. Anything else goes to the superclass, and every item handled here
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean answer = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
		} else if (itemId == R.id.action_login) {
			Intent gotoLoginIntent = new Intent(this,
					LoginAbstractActivity.class);
			gotoLoginIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(gotoLoginIntent);
			finish();
		} else if (itemId == R.id.action_logout) {
			onLogoutClicked();
			Intent gotoSettingsScreen = new Intent(this,
					LoginAbstractActivity.class);
			startActivity(gotoSettingsScreen);
		} else {
			answer = super.onOptionsItemSelected(item);
		}
		return answer;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open dialog so it does not outlive the destroyed activity's window.
		hideProgressDialog();
		if (registerLogoutListener()) {
			unregisterReceiver(mLogoutReceiver);
		}
		if (registerLoginSuccessListener()) {
			unregisterReceiver(mLoginSuccessReceiver);
		}
	}

	/**
	 * Replaces the title and home icon with the given layout; it does not check mActionBar for
	 * null.
	 */
	protected void initCustomActionBar(int layoutResId) {
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setCustomView(layoutResId);
	}

	/**
	 * This init helper and the three after it do nothing when getSupportActionBar returned null.
	 */
	public void initStandardActionBar(String title) {
		if (mActionBar != null) {
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			initTitle(title);
		}
	}

	public void initDropDownActionBar(String title) {
		if (mActionBar != null) {
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			initTitle(title);
		}
	}

	public void initTitle(String title) {
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setTitle(title);
		}
	}

	public void initShowOptions(int options) {
		if (mActionBar != null) {
			mActionBar.setDisplayOptions(options);
		}
	}

	/**
	 * Creates at most one dialog, so a second call while one is showing does nothing;
	 * hideProgressDialog resets the field so the next call builds a fresh one.
	 */
	protected void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.show(this,
					"", "");
		}
	}

	protected void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Runs the sector parsing only while the prefs still report a first run.
	 */
	protected void checkDataStatusAndHandle() {
		if (LoginPrefs.isFirstTime(this)) {
			parseSectorsDataAndUpdateStatus();
		}
	}

	protected void parseSectorsDataAndUpdateStatus() {
		long start = System.currentTimeMillis();

		long finish = System.currentTimeMillis();
		Logger.doLog("Parsing lasts: " + ((finish - start) / 1000) + "ms");
	}
	
	/**
	 * The flag is cleared before the login screen starts, and the LOGOUT broadcast goes last, so
	 * screens registered for it close after the new one is launched. The analytics event carries
	 * the stored msisdn.
	 */
	public void onLogoutClicked() {
		LoginPrefs.setIsLoggedIn(this, false);
		Intent logoutIntent = new Intent(this, LoginAbstractActivity.class);
		startActivity(logoutIntent);
		FlurryUtils.logEvent(Constants.Flurry.ON_LOGOUT, Fields.MSISDN, LoginPrefs.getMsisdn(this));
		sendBroadcast(new Intent(Constants.Actions.LOGOUT));
	}

	/**
	 * Inflates the custom action bar layout and sets the bundled Handlee font on its title,
	 * loading it from assets on each call. The title is centred with wrap-content width and full
	 * height, the logo is made transparent and the bar colour comes from a resource.
	 */
	private void initCustomView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.custom_action_bar, null);
		TextView title = (TextView) rootView.findViewById(R.id.action_bar_title);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Handlee-Regular.ttf");
		title.setTypeface(font);
		ActionBar.LayoutParams layout = new  ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Hides the built-in title so only the custom title view shows.
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
		
		mActionBar.setCustomView(rootView,layout);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		int color = getResources().getColor(R.color.action_bar_bg_color);
		mActionBar.setBackgroundDrawable(new ColorDrawable(color));
	}
}
