/*
 * Runs the step where the user types the code sent by SMS. It sends the code with the MSISDN built
 * from the phone prefix and number, then on success saves the login to LoginPrefs and tells
 * LoginApp. From there it either opens the result screen or asks for the user status and routes to
 * the disabled-user screen or the main activity. The arguments must supply the phone parts, the
 * flags and the main activity class before onActivityCreated builds mMsisdn. The resend link asks
 * for a new code, at most RESEND_MAX_TIMES times per activity creation.
 */
package com.melrator.tradutor.android.app.loginmodule.login.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrator.tradutor.android.app.loginmodule.login.LoginApp;
import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.activities.ConfirmResultActivity;
import com.melrator.tradutor.android.app.loginmodule.login.activities.DisabledUserActivity;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.User;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.loginmodule.login.utils.DataUtils;
import com.melrator.tradutor.android.app.loginmodule.login.utils.FlurryUtils;
import com.melrator.tradutor.android.app.loginmodule.login.utils.Logger;
import com.melrator.tradutor.android.app.loginmodule.login.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfirmationFragment extends AbstractFragment {

    /**
     * Copied from the arguments in onCreate; mMsisdn is derived from the two phone parts in
     * onActivityCreated and used by the resend link.
     */
    private String mPhonePrefix;
    private String mPhoneNumber;
    private boolean mShowSuccessDialog;
    private boolean mSubscription;
    private String mMsisdn;
    /**
     * Counts resend clicks and is reset to 0 in onActivityCreated, so recreating the activity
     * restores the full resend allowance.
     */
    private int mResendCounter;

    EditText mConfirmationCodeEditText;
    EditText mPhonePrefixNumberEditText;
    EditText mPhoneNumberEditText;
    TextView mResendCodeTextView;
    Class<?> mMainActivityClass;

    public static ConfirmationFragment newInstance() {
        return new ConfirmationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPhonePrefix = args.getString(Fields.PHONE_PREFIX);
            mPhoneNumber = args.getString(Fields.PHONE_NUMBER);
            mShowSuccessDialog = args.getBoolean(Fields.SHOW_SUCCESS_DIALOG);
            mSubscription = args.getBoolean(Fields.SUBSCRIPTION);
            mMainActivityClass = (Class<?>) getArguments().getSerializable(Fields.MAIN_ACTIVITY_CLASS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_confirmation, container, false);

        inject(rootView);

        return rootView;
    }

    private void inject(View rootView) {
        mConfirmationCodeEditText = (EditText) rootView.findViewById(R.id.editText_confirmation_code);
        mPhonePrefixNumberEditText = (EditText) rootView.findViewById(R.id.editText_phone_prefix);
        mPhoneNumberEditText = (EditText) rootView.findViewById(R.id.editText_phone_number);
        mResendCodeTextView = (TextView) rootView.findViewById(R.id.textView_resend_confirmation_code);
        mResendCodeTextView.setOnClickListener(onResendClickedListener);

        Button cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(onCancelClickedListener);

        Button startButton = (Button) rootView.findViewById(R.id.button_start);
        startButton.setOnClickListener(onStartClickedListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mResendCounter = 0;
        mPhonePrefixNumberEditText.setText(mPhonePrefix);
        mPhoneNumberEditText.setText(mPhoneNumber);

        mConfirmationCodeEditText.requestFocus();
        // Lets links in the resend text respond to touches.
        mResendCodeTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The MSISDN is the msisdn_prefix resource followed by the phone prefix and number. For
        // example, resource "P", prefix "11" and number "987654321" give "P11987654321".
        String msisdnPrefix = getResources().getString(R.string.msisdn_prefix);
        msisdnPrefix += "%s%s";

        mMsisdn = String.format(msisdnPrefix, mPhonePrefix, mPhoneNumber);

        FlurryUtils.logEvent(Constants.Flurry.ON_ENTER_SUBSCRIBTION_PAGE, Fields.MSISDN, mMsisdn);
    }

    View.OnClickListener onStartClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String confirmCode = mConfirmationCodeEditText.getText().toString();

            // A code must have at least 4 characters. "123" only shows the t_021 toast and sends
            // nothing, while "1234" is sent.
            if (TextUtils.isEmpty(confirmCode) || confirmCode.length() < 4) {
                Utils.doToast(getActivity(), R.string.t_021);
            } else {

                // Rebuilds the same MSISDN as mMsisdn into a final local, so the callback can use
                // it for comparison, storage and logging.
                String msisdnPrefix = getResources().getString(R.string.msisdn_prefix);
                msisdnPrefix += "%s%s";

                final String msisdn = String.format(msisdnPrefix, mPhonePrefix, mPhoneNumber);

                showProgressDialog();
                String osRelease = Build.VERSION.RELEASE;
                int groupId = getResources().getInteger(R.integer.api_group_id);
                // The server confirms the code against the MSISDN, the group id from resources and
                // this device's Android ID.
                mApp.getApiService().confirmLoginToken(groupId, msisdn, confirmCode, Utils.getAndroidID(getActivity()),
                        new Callback<User>() {
                            @Override
                            public void success(User user, Response response) {
                                hideProgressDialog();
                                // The user may have left this screen while the code was confirmed.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Status 0 means the code was accepted; any other value goes to
                                // the result screen as its status code.
                                if (user.getStatus() == 0) {
                                    // The previous unique ID is read before it is overwritten
                                    // below. onUserLoggedIn gets false only when a stored ID
                                    // exists and equals the new MSISDN, and true for a first login
                                    // or a different number.
                                    String currentUserUniqueId = LoginPrefs.getUserUniqueID(getActivity());
                                    if (!TextUtils.isEmpty(currentUserUniqueId)) {
                                        if (TextUtils.isEmpty(currentUserUniqueId) || currentUserUniqueId
                                                .equals(msisdn)) {
                                            LoginApp.getLoginAppInstance().onUserLoggedIn(false);
                                        } else {
                                            LoginApp.getLoginAppInstance().onUserLoggedIn(true);
                                        }
                                    } else {
                                        LoginApp.getLoginAppInstance().onUserLoggedIn(true);
                                    }
                                    // Stored after the comparison, so the next login compares
                                    // against this MSISDN.
                                    LoginPrefs.setUserUniqueID(getActivity(), msisdn);
                                    LoginPrefs.setIsLoggedIn(getActivity(), true);
                                    LoginPrefs.savePhonePrefix(getActivity(), mPhonePrefix);
                                    LoginPrefs.savePhoneNumber(getActivity(), mPhoneNumber);

                                    // Clears the pending login step now that the login is
                                    // complete, as Cancel also does.
                                    LoginApp.getLoginAppInstance().setPendingStepIntent(null);
                                    // mShowSuccessDialog picks between the result screen, which
                                    // routes the user on OK, and an immediate status request,
                                    // whose reply is handled by listener.
                                    if (mShowSuccessDialog) {
                                        showSuccessActivity();
                                    } else {
                                        // This local shadows the confirmed msisdn and is read back
                                        // from LoginPrefs instead; the logging call after this
                                        // block still uses the outer value.
                                        String msisdn = LoginPrefs.getMsisdn(getActivity());
                                        String osVersion = Build.VERSION.RELEASE;
                                        String deviceId = Utils.getAndroidID(getActivity());
                                        DataUtils.requestUserStatus(getActivity(), msisdn, Constants.OS, Utils.getDeviceName(),
                                                osVersion, deviceId, listener);
                                    }
                                    FlurryUtils.logEvent(Constants.Flurry.ON_SUCCESS_LOGIN_TOKEN, Fields.MSISDN, msisdn);
                                } else {
                                    showFailActivity(user.getStatus());
                                    FlurryUtils.logEvent(Constants.Flurry.ON_FAIL_LOGIN_TOKEN, Fields.MSISDN, msisdn);
                                }
                            }

                            // A network or parse failure keeps the user on this screen with the
                            // code still filled in, so they can retry.
                            @Override
                            public void failure(RetrofitError error) {
                                hideProgressDialog();
                                FlurryUtils.logEvent(Constants.Flurry.ON_FAIL_LOGIN_TOKEN, Fields.MSISDN, msisdn);
                                // The application context keeps the toast working even if the
                                // fragment has already detached.
                                Utils.doToast(mApp.getApplicationContext(), R.string.t_021);
                            }
                        });

            }

        }
    };

    /**
     * Handles the status reply. The status is stored in Session and LoginPrefs before routing,
     * because checkStatusAndShowDialog reads it from Session.
     */
    Callback<UserStatus> listener = new Callback<UserStatus>() {
        @Override public void success(UserStatus userStatus, Response response) {
            // A null body is taken as a failure: the last saved status stands.
            if (userStatus != null) {
                hideProgressDialog();
                Session.getInstance().setUserStatus(userStatus);
                LoginPrefs.saveUserStatus(mApp, userStatus);
                // The user may have left this screen while the status was requested.
                if (getActivity() != null) {
                    checkStatusAndShowDialog();
                    getActivity().finish();
                }
            } else {
                // Sends an empty body through the failure path; failure never reads its error, so
                // passing null is harmless.
                failure(null);
            }
        }

        @Override public void failure(RetrofitError error) {
            hideProgressDialog();

            // Restores the last saved status into Session so later code still finds one, then
            // closes the screen without opening the main activity.
            UserStatus status = LoginPrefs.getUserStatus(mApp);
            Session.getInstance().setUserStatus(status);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    /**
     * A disabled status opens DisabledUserActivity with the main class. Any other status opens the
     * main class, finishes the host, sends one more status request with no listener and broadcasts
     * LOGIN_SUCCESS. listener also calls finish after this returns.
     */
    private void checkStatusAndShowDialog() {
        if (Session.getInstance().getUserStatus().getUserStatus() == UserType.DISABLED.getIntValue()) {
            Intent disabledIntent = new Intent(getActivity(), DisabledUserActivity.class);
            disabledIntent.putExtra(Fields.MAIN_ACTIVITY_CLASS, mMainActivityClass);
            startActivity(disabledIntent);
        } else {
            Intent mainActivityIntent = new Intent(getActivity(), mMainActivityClass);
            mainActivityIntent.putExtra(Constants.Extras.CHECK_DISABLED_USER, false);
            getActivity().startActivity(mainActivityIntent);
            getActivity().finish();

            sendUserStatusRequest();

            getActivity().sendBroadcast(new Intent(Constants.Actions.LOGIN_SUCCESS));
        }
    }

    /**
     * Clearing the pending step means the login flow does not resume at this screen next time.
     */
    View.OnClickListener onCancelClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginApp.getLoginAppInstance().setPendingStepIntent(null);
            getActivity().finish();
        }
    };

    View.OnClickListener onResendClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The check runs before the counter is incremented. Counters 0 and 1 leave the link
            // visible, and at 2 the link is hidden on the same click that still sends the third
            // resend.
            if (mResendCounter >= Constants.RESEND_MAX_TIMES - 1) {
                mResendCodeTextView.setVisibility(View.INVISIBLE);
            }

            mResendCounter++;
            showProgressDialog();
            int groupId = getResources().getInteger(R.integer.api_group_id);
            // Resends with mMsisdn and the subscription flag from the arguments, using the
            // overload that includes it.
            mApp.getApiService().requestLoginToken(groupId, mMsisdn, mSubscription, new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    hideProgressDialog();
                    // A non-zero status is only logged, not shown to the user.
                    if (user.getStatus() == 0) {
                        FlurryUtils.logEvent(Constants.Flurry.ON_GET_LOGIN_TOKEN, Fields.MSISDN, mMsisdn);
                    } else {
                        Logger.doLog(mApp.getString(R.string.t_041));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    Logger.doLog(mApp.getString(R.string.t_041));
                    // The application context is used so the log and the toast still work if the
                    // fragment has detached.
                    Utils.doToast(mApp.getApplicationContext(), R.string.err_unknown);
                }
            });
        }
    };

    /**
     * Uses the DataUtils overload without a listener, so nothing in this fragment reacts to its
     * result.
     */
    private void sendUserStatusRequest() {
        String msisdn = LoginPrefs.getMsisdn(getActivity());
        String osVersion = Build.VERSION.RELEASE;
        String deviceId = Utils.getAndroidID(getActivity());
        DataUtils.requestUserStatus(getActivity(), msisdn, Constants.OS, Utils.getDeviceName(),
                osVersion, deviceId);
    }

    /**
     * ConfirmResultFragment reads IS_SUCCESS and the main class to route the user after OK.
     */
    private void showSuccessActivity() {
        Intent confirmResultsIntent = new Intent(getActivity(), ConfirmResultActivity.class);
        confirmResultsIntent.putExtra(Constants.Extras.IS_SUCCESS, true);
        confirmResultsIntent.putExtra(Fields.MAIN_ACTIVITY_CLASS, mMainActivityClass);
        startActivity(confirmResultsIntent);
        getActivity().finish();
    }

    /**
     * The status code lets ConfirmResultFragment pick its message: 1 gets t_021, and other codes
     * get t_055.
     */
    private void showFailActivity(int statusCode) {
        Intent confirmResultsIntent = new Intent(getActivity(), ConfirmResultActivity.class);
        confirmResultsIntent.putExtra(Constants.Extras.IS_SUCCESS, false);
        confirmResultsIntent.putExtra(Constants.Extras.STATUS_CODE, statusCode);
        confirmResultsIntent.putExtra(Fields.MAIN_ACTIVITY_CLASS, mMainActivityClass);

        startActivity(confirmResultsIntent);
        getActivity().finish();
    }

    private void showSuccessFragmentDialog() {
    }

    private void showFailFragmentDialog(int statusCode) {
    }
}
