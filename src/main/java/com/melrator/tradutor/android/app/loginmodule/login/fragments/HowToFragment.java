/*
 * Shows the how-to screen and, when the country resource equals the Brazil value, lets the user
 * request a login token for a phone number passed in through the fragment arguments. onCreate
 * reads the arguments, then onCreateView inflates the layout and calls inject, which looks up
 * views and wires the listeners. The phone fields and subscribe button are bound only in the
 * Brazil case, so code touching them must stay behind the same check. Subscribing builds an MSISDN
 * and calls the API service asynchronously. A zero status then closes the host activity and opens
 * the confirmation activity with the same phone data, while cancelling clears the app's pending
 * step and closes the activity.
 */
package com.melrator.tradutor.android.app.loginmodule.login.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrator.tradutor.android.app.loginmodule.login.LoginApp;
import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.activities.ConfirmationActivity;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.User;
import com.melrator.tradutor.android.app.loginmodule.login.utils.FlurryUtils;
import com.melrator.tradutor.android.app.loginmodule.login.utils.Logger;
import com.melrator.tradutor.android.app.loginmodule.login.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @class: HowToFragment
 * @description: class implementation fragment which show the information to the users
 *               how use the application. Contains the button to subscribe to company to
 *               get service.
 * 
 */
public class HowToFragment extends AbstractFragment {

    /**
     * Bound in inject; the two edit texts stay null unless the country resource is the Brazil
     * value.
     */
    TextView mHowToDescTextView;
    EditText mPhoneNumberEditText;
    EditText mPrefixNumberEditText;

    /**
     * Prefix and number come only from the arguments, and the edit texts show them disabled, so
     * subscribe sends these values, never anything typed.
     */
    private String mPhonePrefix;
    private String mPhoneNumber;
    private Class<?> mMainActivityClass;
    /**
     * When true, onCreateView swaps the description to a different string.
     */
    private boolean mIsCancelled;
    /**
     * Set from the integer country resource in inject, so it is 0 until onCreateView runs.
     */
    int mResourceCountry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments all four fields keep their defaults: null strings, a null class and
        // false.
        if (args != null) {
            mPhonePrefix = args.getString(Fields.PHONE_PREFIX);
            mPhoneNumber = args.getString(Fields.PHONE_NUMBER);
            // The activity class is not used here; it is forwarded unchanged to
            // ConfirmationActivity.
            mMainActivityClass = (Class<?>) args.getSerializable(Fields.MAIN_ACTIVITY_CLASS);
            mIsCancelled = args.getBoolean(Constants.Extras.IS_CANCELED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_how_to, container, false);

        // inject must run before the country check below, because it sets mResourceCountry and the
        // edit text references.
        inject(rootView);

        if (mResourceCountry == Constants.LoginCountry.BRAZIL) {
            mPrefixNumberEditText.setText(mPhonePrefix);
            mPrefixNumberEditText.setEnabled(false);
            mPhoneNumberEditText.setText(mPhoneNumber);
            mPhoneNumberEditText.setEnabled(false);
        }

        if (mIsCancelled) {

            mHowToDescTextView.setText(R.string.t_033);
        }

        return rootView;
    }

    /**
     * Initialize UI content
     * 
     * @param rootView
     */
    private void inject(View rootView) {

        mHowToDescTextView = (TextView) rootView.findViewById(R.id.textView_how_to_desc);

        Button cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(onCancelClickedListener);

        mResourceCountry = this.getResources().getInteger(R.integer.country);
        if (mResourceCountry == Constants.LoginCountry.BRAZIL) {

            mPhoneNumberEditText = (EditText) rootView.findViewById(R.id.editText_phone_number);
            mPrefixNumberEditText = (EditText) rootView.findViewById(R.id.editText_phone_prefix);

            Button subscribeButton = (Button) rootView.findViewById(R.id.button_subscribe);
            subscribeButton.setOnClickListener(onSubscribeClickedListener);
        }

    }

    View.OnClickListener onCancelClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears the pending step before closing, so the login screen does not open this one
            // again when it resumes.
            LoginApp.getLoginAppInstance().setPendingStepIntent(null);
            getActivity().finish();
        }
    };

    View.OnClickListener onSubscribeClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The resource prefix is turned into a format string with two placeholders; for
            // example, prefix "11" and number "987654321" give the resource text followed by
            // "11987654321", and a null argument is written as the text null.
            String msisdnPrefix = getResources().getString(R.string.msisdn_prefix);
            msisdnPrefix += "%s%s";
            final String msisdn = String.format(msisdnPrefix, mPhonePrefix, mPhoneNumber);

            showProgressDialog();

            int groupId = getResources().getInteger(R.integer.api_group_id);
            // The call returns at once; the progress dialog shown above is hidden in both
            // callbacks.
            mApp.getApiService().requestLoginToken(groupId, msisdn, true, new Callback<User>() {

                @Override
                public void success(User user, Response response) {

                    hideProgressDialog();
                    // The user may have left this screen while the token was requested.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only status 0 takes the success path; any other value is just logged and the
                    // screen stays open with no toast.
                    if (user.getStatus() == 0) {

                        // finish only requests closing, so getActivity still returns the activity
                        // when showConfirmationDialog starts the next screen just after.
                        getActivity().finish();
                        FlurryUtils.logEvent(Constants.Flurry.ON_GET_LOGIN_TOKEN, Fields.MSISDN, msisdn);
                        showConfirmationDialog(mPhonePrefix, mPhoneNumber);
                    } else {
                        Logger.doLog(getString(R.string.t_037));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    Logger.doLog(mApp.getString(R.string.t_037));
                    // The log and the toast use the application context because the fragment may
                    // already be detached when the network callback arrives.
                    Utils.doToast(mApp.getApplicationContext(), R.string.err_unknown);
                }
            });
        }
    };

    /**
     * Creates the fragment without arguments, so onCreate leaves the phone fields and activity
     * class unset; callers needing them must set arguments on the returned fragment.
     */
    public static HowToFragment newInstance() {

        return new HowToFragment();
    }

    /**
     * Activity which show the subscription result.
     *
     * @param phonePrefix
     * @param phoneNumber
     */
    private void showConfirmationDialog(String phonePrefix, String phoneNumber) {

        // SHOW_SUCCESS_DIALOG and SUBSCRIPTION are always true from this path; the main activity
        // class is passed on and is null if the arguments lacked it.
        Intent confirmResultsIntent = new Intent(getActivity(), ConfirmationActivity.class);
        confirmResultsIntent.putExtra(Fields.PHONE_PREFIX, phonePrefix);
        confirmResultsIntent.putExtra(Fields.PHONE_NUMBER, phoneNumber);
        confirmResultsIntent.putExtra(Fields.SHOW_SUCCESS_DIALOG, true);
        confirmResultsIntent.putExtra(Fields.SUBSCRIPTION, true);
        confirmResultsIntent.putExtra(Fields.MAIN_ACTIVITY_CLASS, mMainActivityClass);
        startActivity(confirmResultsIntent);
    }
}
