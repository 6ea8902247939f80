/*
 * Names the query parameters sent to the login API and the keys used in fragment argument bundles.
 * The API annotations use these strings as the parameter names, so the exact spelling and case
 * must match what the server expects.
 */
package com.melrator.tradutor.android.app.loginmodule.login.cons;

public class Fields {
    public static final String GROUP_ID = "groupID";
    public static final String MSISDN = "msisdn";
    public static final String TOKEN = "token";
    public static final String DEVICE_ID = "deviceID";
    /**
     * The server's parameter names differ in case ("OS", "PhoneModel"), so keep these spellings
     * exactly as they are.
     */
    public static final String OS = "OS";
    public static final String FLURRY = "flurry";
    public static final String PHONE_MODEL = "PhoneModel";

    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String PHONE_PREFIX = "phonePrefix";
    public static final String USER_UNIQUE_ID = "userUniqueID";

    public static final String IS_FIRST_TIME = "isFirstTime";
    public static final String SHOW_SUCCESS_DIALOG = "showSuccessDialog";
    public static final String SUBSCRIPTION = "subscription";
    public static final String USER_STATUS = "userStatus";
    public static final String MAIN_ACTIVITY_CLASS = "MainActivityClass";
    public static final String IS_GUEST = "isGuest";
    public static final String NUMBER_OF_CREDITS = "numberOfCredits";
    public static final String NUMBER_OF_CREDITS_GOOGLE = "numberOfCreditsGoogle";
    public static final String WORDS = "words";
    public static final String VALID_UNTIL = "validUntil";
    public static final String STATUS = "status";
    /**
     * OS_VERSION is sent as "Version", unlike VERSION, which is "appVersion"; the two are easy to
     * confuse.
     */
    public static final String OS_VERSION = "Version";
    public static final String VERSION = "appVersion";
}
