/*
 * Shows whether the login code was accepted and handles the OK button. Its arguments supply the
 * outcome, a server status code and the main activity class to open. On success, OK reads the user
 * status already held in Session and opens either the disabled-user screen or the main activity.
 * On failure, OK only closes the screen.
 */
package com.melrator.tradutor.android.app.loginmodule.login.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.activities.DisabledUserActivity;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;

public class ConfirmResultFragment extends AbstractFragment {

    TextView mResultTextView;
    TextView mResultTitleTextView;
    /**
     * Both are read from the arguments in onCreateView; without arguments they stay false and 0,
     * so OK just closes the screen.
     */
    private boolean mSuccess;
    private int mStatusCode;
    Class<?> mMainActivityClass;

    /**
     * Success routes onward; failure closes the host activity, going back to whatever screen is
     * below it.
     */
    View.OnClickListener onRegistrationOkClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSuccess) {
                checkStatusAndShowDialog();
            } else {
                getActivity().finish();
            }
        }
    };

    /**
     * Expects Session to already hold a UserStatus. A disabled account goes to
     * DisabledUserActivity, which is given the main class so it can continue; any other status
     * opens the main class directly, with CHECK_DISABLED_USER false because the check was just
     * made.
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
        }
        // The host is finished and LOGIN_SUCCESS broadcast for both outcomes, even when the user
        // is routed to the disabled screen.
        getActivity().finish();
        getActivity().sendBroadcast(new Intent(Constants.Actions.LOGIN_SUCCESS));
    }

    /**
     * Sets no arguments; the caller must supply IS_SUCCESS, STATUS_CODE and MAIN_ACTIVITY_CLASS,
     * or the screen keeps its layout defaults and OK only closes it.
     */
    protected static ConfirmResultFragment newInstance() {
        return new ConfirmResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMainActivityClass = (Class<?>) getArguments().getSerializable(Fields.MAIN_ACTIVITY_CLASS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration_successful, container,
                false);

        inject(rootView);

        Bundle extras = getArguments();
        if (extras != null) {
            mSuccess = extras.getBoolean(Constants.Extras.IS_SUCCESS);
            mStatusCode = extras.getInt(Constants.Extras.STATUS_CODE);

            if (mSuccess) {
                mResultTitleTextView.setText(R.string.t_051);
                mResultTextView.setText(R.string.t_052);
            } else {
                mResultTitleTextView.setText(R.string.t_023);
                // Status code 1 gets its own message (t_021, the same string ConfirmationFragment
                // toasts for a bad code); any other non-zero code, or a missing one read as 0,
                // falls back to t_055.
                if (mStatusCode == 1) {
                    mResultTextView.setText(R.string.t_021);
                } else {
                    mResultTextView.setText(R.string.t_055);
                }
            }
        }

        return rootView;
    }

    private void inject(View rootView) {
        mResultTextView = (TextView) rootView.findViewById(R.id.textView_result_desc);
        mResultTitleTextView = (TextView) rootView.findViewById(R.id.textView_result_title);

        Button btnOk = (Button) rootView.findViewById(R.id.button_ok);
        btnOk.setOnClickListener(onRegistrationOkClickedListener);
    }
}
