/*
 * Requests the user's status from the API service held by the login application, sending a group
 * id read from integer resources along with the device details. One overload handles the reply
 * itself: a non-null status is put into the shared Session and saved to login preferences, and a
 * failed request falls back to the status saved there earlier. The other overload passes both
 * outcomes to the caller's callback and touches neither Session nor preferences.
 */
package com.melrator.tradutor.android.app.loginmodule.login.utils;

import android.content.Context;

import com.melrator.tradutor.android.app.loginmodule.login.LoginApp;
import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DataUtils {
    /**
     * The request runs asynchronously through a Retrofit callback, so Session may still hold an
     * older status when this method returns.
     */
    public static void requestUserStatus(final Context context, String msisdn, String os,
                                         String phoneModel, String osVersion, String deviceId) {
        int groupId = context.getResources().getInteger(R.integer.api_group_id);

        LoginApp.getLoginAppInstance().getApiService().getUserStatus(groupId, msisdn, os,
                osVersion, phoneModel, deviceId, new Callback<UserStatus>() {

                    @Override
                    public void success(UserStatus userStatus, Response response) {

                        // A successful reply with no body leaves both Session and the saved status
                        // as they were.
                        if (userStatus != null) {
                            //Setting the Session...
                            Session.getInstance().setUserStatus(userStatus);

                            //Saving it inside the shared 'prefs' settings...
                            LoginPrefs.saveUserStatus(context, userStatus);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.doLog("UserStatusRequest ERROR: " + error.getMessage());

                        // Falls back to the status stored by an earlier successful call, so
                        // Session still gets a value when the network request fails.
                        UserStatus userStatus = LoginPrefs.getUserStatus(context);

                        Session.getInstance().setUserStatus(userStatus);
                    }
                });
    }

    /**
     * Caching is left to the supplied callback, which receives both the success and the failure.
     */
    public static void requestUserStatus(final Context context, String msisdn, String os,
                                         String phoneModel, String osVersion, String deviceId, Callback<UserStatus> callback) {
        int groupId = context.getResources().getInteger(R.integer.api_group_id);

        LoginApp.getLoginAppInstance().getApiService().getUserStatus(groupId, msisdn, os,
                osVersion, phoneModel, deviceId, callback);
    }
}
