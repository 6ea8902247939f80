/*
 * Holds the login module's shared constants in nested holder classes: analytics event names,
 * broadcast actions, intent extra keys, preference keys, API paths and country codes. The
 * fragments read these so that the sender and the receiver of an intent, preference or request use
 * the same strings.
 */
package com.melrator.tradutor.android.app.loginmodule.login.cons;

public class Constants {

    public static final String TAG = "LoginModule";
    public static final String OS = "Android";
    /**
     * Caps resends of the login code: ConfirmationFragment hides its resend link on the click
     * where the counter has already reached RESEND_MAX_TIMES - 1. With 3, the first two clicks
     * leave the link visible, and the third sends the code and hides it, so three resends in all.
     */
    public static final int RESEND_MAX_TIMES = 3;

    /**
     * Event names passed to FlurryUtils.logEvent, each logged with the MSISDN as its parameter.
     */
    public class Flurry {
        public static final String ON_GET_LOGIN_TOKEN = "onGetLoginToken";
        public static final String ON_FAIL_LOGIN_TOKEN = "onFailedLoginTokenConfirmation";
        public static final String ON_SUCCESS_LOGIN_TOKEN = "onSuccessfulLoginTokenConfirmation";
        public static final String ON_ENTER_SUBSCRIBTION_PAGE = "onEnterSubscriptionMSISDN";
        public static final String ON_LOGOUT = "onLogout";
        public static final String ON_SUCCESS_SUBSCRIBTION = "onSuccessfulSubscriptionConfirmation";
    }

    /**
     * Broadcast action strings; ConfirmResultFragment and ConfirmationFragment send LOGIN_SUCCESS
     * once the user is routed to the main screen.
     */
    public class Actions {
        public static final String LOGIN_SUCCESS = "pictionary.action.LOGIN_SUCCESS";
        public static final String LOGOUT = "pictionary.action.LOGOUT";
    }

    /**
     * Intent extra keys. CHECK_DISABLED_USER is false when the login flow has already checked the
     * status and true when sent from the disabled-user screen.
     */
    public static class Extras {
        public static final String IS_SUCCESS = "isSuccessful";
        public static final String STATUS_CODE = "statusCode";
        public static final String CHECK_DISABLED_USER = "checkDisabledUser";
        public static final String IS_CANCELED = "isCanceled";
    }

    /**
     * Keys and settings for the module's stored preferences.
     */
    public static class Prefs {
        public static final char[] SECRET = "YOUR_SECRET".toCharArray();
        public static final String UTF8 = "utf-8";
        public static final String PREFS_NAME = "pictionary_prefs";
        public static final String SOUNDS_ENABLED = "soundsEnabled";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String PHONE_PREFIX = "phonePrefix";
        public static final String USER_NAME = "userName";
        public static final String IS_LOGGED_IN = "isLoggedIn";
        public static final String USER_UNIQUE_ID = "userUniqueID";
    }

    public static class Api {
        private static final String BASE_URL_TEST = "https://test.example:8081/LMWeb/pictionary/";
        private static final String BASE_URL_PROD = "https://prod.example/LMWeb/pictionary/";
        /**
         * Selects which of the two base URLs the endpoint paths below are resolved against;
         * changing this one line switches servers.
         */
        public static final String BASE_URL = BASE_URL_PROD;
        public static final String LOGIN = "/sendLoginToken";
        public static final String CONFIRM_TOKEN = "/confirmLoginToken";
        public static final String CHECK_TOKEN = "/getToken";
        public static final String STATUS = "/status";
        public static final String GUEST = "guest";
    }

    /**
     * Integer country codes, starting at 0.
     */
    public static class LoginCountry {
        public static final int BRAZIL = 0;
        public static final int ARGENTINA = 1;
    }
}
