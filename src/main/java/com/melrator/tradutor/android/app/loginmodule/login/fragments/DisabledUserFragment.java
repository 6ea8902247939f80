/*
 * Shows the disabled-account notice. Its OK button opens the main activity class received in the
 * arguments, with CHECK_DISABLED_USER set to true, and closes the host. The main class must be
 * present in the arguments, since onOkListener builds its intent from it.
 */
package com.melrator.tradutor.android.app.loginmodule.login.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;

public class DisabledUserFragment extends AbstractFragment {

    /**
     * Stays null when the fragment has no arguments.
     */
    Class<?> mMainActivityClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMainActivityClass = (Class<?>) getArguments().getSerializable(Fields.MAIN_ACTIVITY_CLASS);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_disabled_user_info, container, false);

        inject(rootView);

        return rootView;
    }


    private void inject(View rootView) {
        Button btnOk = (Button) rootView.findViewById(R.id.button_ok);
        btnOk.setOnClickListener(onOkListener);
    }

    /**
     * Unlike the login paths, which pass false, this passes true so the main activity is told to
     * check for a disabled user.
     */
    View.OnClickListener onOkListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            Intent mainActivityIntent = new Intent(getActivity(), mMainActivityClass);
            mainActivityIntent.putExtra(Constants.Extras.CHECK_DISABLED_USER, true);
            getActivity().startActivity(mainActivityIntent);
            getActivity().finish();
        }
    };

    /**
     * Sets no arguments; the caller must add MAIN_ACTIVITY_CLASS for the OK button to have a
     * target.
     */
    public static DisabledUserFragment newInstance() {
        return new DisabledUserFragment();
    }
}
