/*
 * Login screen: it checks the entered phone number, builds an msisdn and asks the login API for a
 * token, then sends the user to the subscribe help screen or the confirmation screen depending on
 * the returned status. A country resource picks a two-field or one-field layout and the matching
 * parsing rules. A null prefix field is what marks one-field mode. A user who is already logged in
 * goes straight to the main screen chosen by the subclass, and a guest button does the same
 * without a login call. On resume it relaunches any step stored in LoginApp.
 */
package com.melrator.tradutor.android.app.loginmodule.login.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.melrator.tradutor.android.app.loginmodule.login.LoginApp;
import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.User;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.loginmodule.login.utils.DataUtils;
import com.melrator.tradutor.android.app.loginmodule.login.utils.FlurryUtils;
import com.melrator.tradutor.android.app.loginmodule.login.utils.Logger;
import com.melrator.tradutor.android.app.loginmodule.login.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class LoginAbstractActivity extends AbstractLoginActivity {

	/**
	 * Null when the layout has no prefix field; every check on it switches between two-field and
	 * one-field handling.
	 */
	EditText mPhonePrefixEditText;
	EditText mPhoneNumberEditText;

	Button mEnterButton;
	Button mEnterAsGuestButton;

	/**
	 * Set in onCreate; the enter listener reads its API service, so clicks depend on onCreate
	 * having run.
	 */
	private LoginApp mApp;

	/**
	 * Validates the input, then calls requestLoginToken; the progress dialog shows during the call
	 * and is hidden on both success and failure.
	 */
	View.OnClickListener onEnterClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Without a connection, only a toast is shown and no request is made.
			if (!Utils.hasActiveNetworkConnection(LoginAbstractActivity.this)) {
				Utils.doToast(LoginAbstractActivity.this, R.string.err_no_connectivity);
				return;
			}
			String phoneNumber;
			String phonePrefix = null;

			// Holds the number field's text, which in one-field mode is the prefix and number
			// together.
			final String phonePrefixFull = mPhoneNumberEditText.getText()
					.toString();
			if (mPhonePrefixEditText != null) {
				phonePrefix = mPhonePrefixEditText.getText().toString();
				phoneNumber = phonePrefixFull;
			} else {
				// single field: the first two digits are the area prefix
				if (!TextUtils.isEmpty(phonePrefixFull)
						&& phonePrefixFull.length() > 2) {
					// For example, "1198765432" splits into prefix "11" and number "98765432"; two
					// characters or fewer leave both null, which fails the check below.
					phonePrefix = phonePrefixFull.substring(0, 2);
					phoneNumber = phonePrefixFull.substring(2);
				} else {
					phonePrefix = null;
					phoneNumber = null;
				}
			}

			// Every validation failure shows the same invalid-number toast.
			if (TextUtils.isEmpty(phonePrefix)
					|| TextUtils.isEmpty(phoneNumber)) {
				Utils.doToast(getApplicationContext(),
						getString(R.string.t_006));
				return;
			}
			int phonePrefixTrmLen = TextUtils.getTrimmedLength(phonePrefix);
			int phoneNumberTrmLen = TextUtils.getTrimmedLength(phoneNumber);

			// Two-field rule: the number is all digits with a trimmed length of 8 or 9, and the
			// prefix has a trimmed length of exactly 2. One-field rule: the number is exactly 8
			// digits, and the prefix always has 2 characters from the split.
			if (mPhonePrefixEditText != null) {
				if (!TextUtils.isDigitsOnly(phoneNumber)
						|| (phoneNumberTrmLen < 8 || phoneNumberTrmLen > 9)
						|| (phonePrefixTrmLen != 2)) {
					Utils.doToast(getApplicationContext(),
							getString(R.string.t_006));
					return;
				}
			} else {
				if (!TextUtils.isDigitsOnly(phoneNumber)
						|| (phoneNumberTrmLen < 8 || phoneNumberTrmLen > 8)
						|| (phonePrefixTrmLen != 2)) {
					Utils.doToast(getApplicationContext(),
							getString(R.string.t_006));
					return;
				}
			}
			// The resource prefix gets "%s%s" appended, so prefix "11" and number "98765432" give
			// that resource text followed by "1198765432".
			String msisdnPrefix = getResources().getString(
					R.string.msisdn_prefix);
			msisdnPrefix += "%s%s";

			final String msisdn = String.format(msisdnPrefix, phonePrefix,
					phoneNumber);
			// Copied into finals so the anonymous callback can read them, because phonePrefix and
			// phoneNumber are reassigned above.
			final String capturedPrefix = phonePrefix;
			final String capturedPhone = phoneNumber;
			showProgressDialog();
			
			int apiGroupId = getResources().getInteger(R.integer.api_group_id);
			
			mApp.getApiService().requestLoginToken(apiGroupId,
					msisdn, new Callback<User>() {

						@Override
						public void success(User user, Response response) {
							// The country id picks the handler; for any other id, the callback
							// only hides the dialog.
							int countryId = getResources().getInteger(R.integer.country);
							if (countryId == Constants.LoginCountry.BRAZIL) {
								handleBrazilLoginSuccess(user, capturedPrefix, capturedPhone, msisdn);
							} else if (Constants.LoginCountry.ARGENTINA == countryId) {
								handleArgentinaLoginSuccess( user, capturedPrefix, capturedPhone, msisdn);
							}
							hideProgressDialog();
						}

						@Override
						public void failure(RetrofitError error) {
							// Any network or server error gives the generic unknown-error toast,
							// with no retry.
							hideProgressDialog();
							Utils.doToast(LoginAbstractActivity.this,R.string.err_unknown);
						}
					});
		}

	};

	/**
	 * A user who is not registered or canceled goes to the subscribe help screen, flagged when
	 * canceled. An active, disabled or to-be-canceled user goes to confirmation. Any other status
	 * shows an error toast. The success analytics event is logged in all three cases.
	 */
	private void handleArgentinaLoginSuccess(User user,
			String capturedPrefix, String capturedPhone, String msisdn) {
		if (user.getUserStatus() == UserType.NON_REGISTERED.getIntValue()
				|| user.getUserStatus() == UserType.CANCELED.getIntValue()) {
			showHowToSubscribeActivity(capturedPrefix, capturedPhone,
					user.getUserStatus() == UserType.CANCELED.getIntValue());
		} else if (user.getUserStatus() == UserType.ACTIVE.getIntValue() ||
				user.getUserStatus() == UserType.DISABLED.getIntValue() ||
				user.getUserStatus() == UserType.TOBE_CANCELED.getIntValue()) {
			showConfirmationActivity(capturedPrefix, capturedPhone);
		} else {
			Utils.doToast(LoginAbstractActivity.this,R.string.err_unknown);
		}
		FlurryUtils.logEvent(Constants.Flurry.ON_SUCCESS_SUBSCRIBTION, Fields.MSISDN,
				msisdn);
		return;
	}
	
	/**
	 * Applies the same status rules and logging as the Argentina handler.
	 */
	private void handleBrazilLoginSuccess(User user,
			String capturedPrefix, String capturedPhone, String msisdn) {
		if (user.getUserStatus() == UserType.NON_REGISTERED.getIntValue()
				|| user.getUserStatus() == UserType.CANCELED.getIntValue()) {
			showHowToSubscribeActivity(capturedPrefix, capturedPhone,
					user.getUserStatus() == UserType.CANCELED.getIntValue());
		} else if (user.getUserStatus() == UserType.ACTIVE.getIntValue() ||
				user.getUserStatus() == UserType.DISABLED.getIntValue() ||
				user.getUserStatus() == UserType.TOBE_CANCELED.getIntValue()) {
			showConfirmationActivity(capturedPrefix, capturedPhone);
		} else {
			Utils.doToast(LoginAbstractActivity.this,R.string.err_unknown);
		}
		FlurryUtils.logEvent(Constants.Flurry.ON_SUCCESS_SUBSCRIBTION, Fields.MSISDN,
				msisdn);
		return;
	}

	@Override
	protected boolean registerLogoutListener() {
		return false;
	}

	/**
	 * Listens for login success so this screen closes once login completes; it ignores logout,
	 * since logout opens this screen.
	 */
	@Override
	protected boolean registerLoginSuccessListener() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The country integer resource picks the layout; the same value later picks the success
		// handler.
		int countryId = getResources().getInteger(R.integer.country);
		
		if (countryId == Constants.LoginCountry.BRAZIL) {
			setContentView(R.layout.activity_login_two_fields);
		} else if (Constants.LoginCountry.ARGENTINA == countryId) {
			setContentView(R.layout.activity_login_one_field);
		}
		checkDataStatusAndHandle();
		// A stored login skips this screen: the main screen starts without the disabled-user
		// check, and a status request sends the msisdn, OS, device name, OS version and Android
		// id.
		if (LoginPrefs.isLoggedIn(this)) {
			String msisdn = LoginPrefs.getMsisdn(this);
			Intent intent = new Intent(this, getMainActivity());
			intent.putExtra(Constants.Extras.CHECK_DISABLED_USER, false);
			startActivity(intent);
			String osVersion = android.os.Build.VERSION.RELEASE;
			String deviceId = Utils.getAndroidID(this);
			DataUtils.requestUserStatus(this, msisdn, Constants.OS,
					Utils.getDeviceName(), osVersion, deviceId);
			// finish() does not end onCreate, so the views are still wired and the app is marked
			// running below.
			finish();
		}
		inject();		
		mApp = LoginApp.getLoginAppInstance();
		mApp.setRunning(true);
		Utils.printScreenDensity(this);
	}
	
	/**
	 * Main screen class from the subclass; it is used by the logged-in and guest paths and passed
	 * to later steps as an extra.
	 */
	public abstract Class<?> getMainActivity();

	/**
	 * Looks up the views of whichever layout was set; the enter and guest buttons are
	 * dereferenced, while the prefix field may be absent.
	 */
	private void inject() {
		mPhonePrefixEditText = (EditText) findViewById(R.id.editText_phone_prefix);
		mPhoneNumberEditText = (EditText) findViewById(R.id.editText_phone_number);

		mEnterButton = (Button) findViewById(R.id.button_enter);
		mEnterButton.setOnClickListener(onEnterClickedListener);
		
		mEnterAsGuestButton = (Button) findViewById(R.id.button_enter_as_guest);
		mEnterAsGuestButton.setOnClickListener(onEnterAsGuestClickListener);

		if (mPhonePrefixEditText != null) {
			mPhonePrefixEditText.addTextChangedListener(mOnTextChangedListener);
		}
	}

	/**
	 * Moves focus to the number field once the prefix holds two or more characters, matching the
	 * two-character prefix rule.
	 */
	private TextWatcher mOnTextChangedListener = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (mPhonePrefixEditText != null
					&& mPhonePrefixEditText.getText().length() > 1) {
				mPhoneNumberEditText.requestFocus();
			}
		}

		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the stored HowTo or Confirmation step, so coming back here resumes the flow
		// until that step clears itself with back.
		if (LoginApp.getLoginAppInstance().getPendingStepIntent() != null) {
			Intent intent = LoginApp.getLoginAppInstance().getPendingStepIntent();
			Logger.doLog(intent);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the analytics session when the user backs out of the login screen.
		FlurryAgent.onEndSession(this);
	}

	/**
	 * The extras carry the split number, the main activity class and whether the account was
	 * canceled.
	 */
	private void showHowToSubscribeActivity(String phonePrefix,
			String phoneNumber, boolean cancelation) {
		Intent intent = new Intent(this, HowToActivity.class);
		intent.putExtra(Fields.PHONE_PREFIX, phonePrefix);
		intent.putExtra(Fields.PHONE_NUMBER, phoneNumber);
		intent.putExtra(Fields.MAIN_ACTIVITY_CLASS, getMainActivity());
		intent.putExtra(Constants.Extras.IS_CANCELED, cancelation);
		startActivity(intent);
	}

	/**
	 * Opens confirmation with both the success-dialog and subscription flags set to false.
	 */
	private void showConfirmationActivity(String phonePrefix,
			String phoneNumber) {
		Intent intent = new Intent(this, ConfirmationActivity.class);
		intent.putExtra(Fields.PHONE_PREFIX, phonePrefix);
		intent.putExtra(Fields.PHONE_NUMBER, phoneNumber);
		intent.putExtra(Fields.SHOW_SUCCESS_DIALOG, false);
		intent.putExtra(Fields.SUBSCRIPTION, false);
		intent.putExtra(Fields.MAIN_ACTIVITY_CLASS, getMainActivity());
		startActivity(intent);
	}

	private void showHowToSubscribe(String phonePrefix, String phoneNumber,
			boolean cancelation) {
		getSupportFragmentManager().beginTransaction();
		Bundle arguments = new Bundle();
		arguments.putString(Fields.PHONE_PREFIX, phonePrefix);
		arguments.putString(Fields.PHONE_NUMBER, phoneNumber);
		arguments.putBoolean(Constants.Extras.IS_CANCELED, cancelation);
	}

	private void showConfirmationDialog(String phonePrefix, String phoneNumber) {
		getSupportFragmentManager().beginTransaction();
		Bundle arguments = new Bundle();
		arguments.putString(Fields.PHONE_PREFIX, phonePrefix);
		arguments.putString(Fields.PHONE_NUMBER, phoneNumber);
		arguments.putBoolean(Fields.SHOW_SUCCESS_DIALOG, false);
		arguments.putBoolean(Fields.SUBSCRIPTION, false);
	}
	
	/**
	 * Guest entry: reports status under the GUEST msisdn and opens the main screen without
	 * finishing this one.
	 */
	View.OnClickListener onEnterAsGuestClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String msisdn = Constants.Api.GUEST;
			String osVersion = android.os.Build.VERSION.RELEASE;
			String deviceId = Utils.getAndroidID(LoginAbstractActivity.this);
			DataUtils.requestUserStatus(LoginAbstractActivity.this, msisdn, Constants.OS,
					Utils.getDeviceName(), osVersion, deviceId);
			Intent intent = new Intent(LoginAbstractActivity.this, getMainActivity());
			intent.putExtra(Constants.Extras.CHECK_DISABLED_USER, false);
			startActivity(intent);
			
		}
	};
}
