/*
 * Declares the login server endpoints as a Retrofit interface, so each method becomes an HTTP GET
 * whose annotated arguments are sent as query parameters named by Fields. Each method returns void
 * and hands its parsed response to the Callback, so the calls are asynchronous. The flow is: send
 * the login code (requestLoginToken), confirm it (confirmLoginToken), then fetch the account state
 * (getUserStatus).
 */
package com.melrator.tradutor.android.app.loginmodule.login.api;

import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;
import com.melrator.tradutor.android.app.loginmodule.login.model.test.TokenResponse;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.User;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ILoginApiService {

    @GET(Constants.Api.LOGIN)
    void requestLoginToken(@Query(Fields.GROUP_ID) int groupID, @Query(Fields.MSISDN) String msisdn, Callback<User> cb);

    /**
     * Same endpoint as the two-argument form, plus a subscription flag sent as an extra query
     * parameter; the resend link in ConfirmationFragment uses this form.
     */
    @GET(Constants.Api.LOGIN)
    void requestLoginToken(@Query(Fields.GROUP_ID) int groupID, @Query(Fields.MSISDN) String msisdn, @Query(Fields.SUBSCRIPTION) boolean subscription, Callback<User> cb);

    /**
     * Despite the name, this calls the CHECK_TOKEN path and parses the reply as a TokenResponse
     * rather than a User.
     */
    @GET(Constants.Api.CHECK_TOKEN)
    void requestSmsCode(@Query(Fields.GROUP_ID) int groupID, @Query(Fields.MSISDN) String msisdn, Callback<TokenResponse> cb);

    @GET(Constants.Api.CONFIRM_TOKEN)
    void confirmLoginToken(@Query(Fields.GROUP_ID) int groupID, @Query(Fields.MSISDN) String msisdn, @Query(Fields.TOKEN) String token,
                           @Query(Fields.DEVICE_ID) String deviceID, Callback<User> cb);

    /**
     * Sends the device description used by the status check; the OS argument is Constants.OS when
     * ConfirmationFragment calls it through DataUtils.
     */
    @GET(Constants.Api.STATUS)
    void getUserStatus(@Query(Fields.GROUP_ID) int groupID, @Query(Fields.MSISDN) String msisdn, @Query(Fields.OS) String os,
                       @Query(Fields.OS_VERSION) String osVersion, @Query(Fields.PHONE_MODEL) String phoneModel, @Query(Fields.DEVICE_ID) String deviceID, Callback<UserStatus> cb);

}
