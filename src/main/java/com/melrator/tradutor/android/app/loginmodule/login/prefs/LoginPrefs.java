/*
 * Static helpers over the inherited preference getters and setters, holding login data: unique id,
 * login flag, user name, phone prefix and number, subscription status, credit counts and first-run
 * state. Every reader passes a default for a missing key. getUserStatus and getNextBillingDate
 * both parse the expiry string saved by saveUserStatus, and getUserStatus also derives an expired
 * status from it without storing the result. getMsisdn combines the login flag with the saved
 * phone parts, and isFirstTime writes the current app version as a side effect.
 */
package com.melrator.tradutor.android.app.loginmodule.login.prefs;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melrator.tradutor.android.app.loginmodule.login.R;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.loginmodule.login.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @class: LoginPrefs
 * @description: class implementation strings to storage in the SharedPreferences. 
 * 
 */
public class LoginPrefs extends PrefsManager {

	public static void setUserUniqueID(Context mContext, String userUniqueID) {
		setStringValue(mContext, Constants.Prefs.USER_UNIQUE_ID, userUniqueID);
	}

	public static String getUserUniqueID(Context mContext) {
		// Returns the empty string when unset, as the other string getters here do.
		return getStringValue(mContext, Constants.Prefs.USER_UNIQUE_ID, "");
	}
	
	public static void setIsLoggedIn(Context mContext, boolean isLogged) {
		setBooleanValue(mContext, Constants.Prefs.IS_LOGGED_IN, isLogged);
	}

	public static boolean isLoggedIn(Context mContext) {
		return getBooleanValue(mContext, Constants.Prefs.IS_LOGGED_IN, false);
	}
	
	public static void setUserName(Context mContext, String userName) {
		setStringValue(mContext, Constants.Prefs.USER_NAME, userName);
	}
	
	public static String getUserName(Context mContext) {
		return getStringValue(mContext, Constants.Prefs.USER_NAME, "");
	}
	
	/**
     * Gets msisdn for the server request
     * @param mContext
     * @return msisdn
     */
    public static String getMsisdn(Context mContext) {
        String msisdn;
        // Logged-in users get the resource prefix followed by the saved prefix and number; if
        // those were never saved they are empty and only the resource prefix remains. Anyone not
        // logged in gets the GUEST constant instead.
        if (LoginPrefs.isLoggedIn(mContext)) {
            String msisdnPrefix = mContext.getString(R.string.msisdn_prefix);
            msisdnPrefix += "%s%s";
            msisdn = String.format(msisdnPrefix, 
                    LoginPrefs.getPhonePrefix(mContext), 
                    LoginPrefs.getPhoneNumber(mContext));
        } else {
            msisdn = Constants.Api.GUEST;
        }
        return msisdn;
    }
	
	public static void savePhonePrefix(Context mContext, String phonePrefix) {
		setStringValue(mContext, Constants.Prefs.PHONE_PREFIX, phonePrefix);
	}

	public static String getPhonePrefix(Context mContext) {
		return getStringValue(mContext, Constants.Prefs.PHONE_PREFIX, "");
	}
	
	public static void savePhoneNumber(Context mContext, String phoneNumber) {
		setStringValue(mContext, Constants.Prefs.PHONE_NUMBER, phoneNumber);
	}

	public static String getPhoneNumber(Context mContext) {
		return getStringValue(mContext, Constants.Prefs.PHONE_NUMBER, "");
	}
	
	public static void saveUserStatus(Context mContext, UserStatus userStatus) {
		
		// Stored under the Fields keys, the same keys getUserStatus reads back; the Google credit
		// count is kept separately from the main count.
		setIntegerValue(mContext, Fields.NUMBER_OF_CREDITS, userStatus.getNumberOfCredits());
		setIntegerValue(mContext, Fields.NUMBER_OF_CREDITS_GOOGLE, 
		        userStatus.getNumberOfCreditsGoogle());
		setStringValue(mContext, Fields.VALID_UNTIL, userStatus.getValidUntil());
		setIntegerValue(mContext, Fields.USER_STATUS, userStatus.getUserStatus());
		setBooleanValue(mContext, Fields.FLURRY, userStatus.getFlurry());
	}
	
	public static Date getNextBillingDate(final Context mContext) {
		
        // An unset value is the empty string, which fails to parse, so the result is null and
        // callers must handle null.
        String nextBillingDay = getStringValue(mContext, Fields.VALID_UNTIL, "");
        
        SimpleDateFormat dateFormat;
        // A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        
        Date nextBillingDayDate = null;
        try {
            nextBillingDayDate = dateFormat.parse(nextBillingDay);
        } catch (ParseException e) {
            Logger.doLogException(e);
        }
        
        return nextBillingDayDate;
	}

	// ================== User Status ===============

	public static UserStatus getUserStatus(final Context mContext) {

		// Builds a new object from preferences on each call; nothing derived here is written back.
		UserStatus userStatus = new UserStatus();
		// Defaults apply when nothing was saved: 10 main credits, 50 Google credits, an empty
		// expiry and GUEST status.
		userStatus.setNumberOfCredits(getIntegerValue(mContext,
				Fields.NUMBER_OF_CREDITS, 10));
		userStatus.setNumberOfCreditsGoogle(getIntegerValue(mContext,
		        Fields.NUMBER_OF_CREDITS_GOOGLE, 50));
		userStatus.setValidUntil(getStringValue(mContext,
				Fields.VALID_UNTIL, ""));

		// if the nextBillingDay is before than the user status will be changed
		String nextBillingDay = userStatus.getValidUntil();
		SimpleDateFormat dateFormat;
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		Date nextBillingDayDate = null;
		Date todayDate = new Date(System.currentTimeMillis());
		try {
			nextBillingDayDate = dateFormat.parse(nextBillingDay);
		} catch (ParseException e) {
			Logger.doLogException(e);
		}

		int status = getIntegerValue(mContext, Fields.USER_STATUS,
				UserType.GUEST.getIntValue());

		// The parsed date is midnight at the start of the expiry day, so the account counts as
		// expired from that midnight on, including during the expiry day itself. Example: stored
		// ACTIVE with a past expiry reads as DISABLED with 0 main credits, TOBE_CANCELED reads as
		// CANCELED, and any other status keeps its code but still loses its main credits; Google
		// credits stay as stored.
		if (nextBillingDayDate != null && todayDate.after(nextBillingDayDate)) {

			if (status == UserType.ACTIVE.getIntValue()) {
				status = UserType.DISABLED.getIntValue();
			} else if (status == UserType.TOBE_CANCELED.getIntValue()) {
				status = UserType.CANCELED.getIntValue();
			}

			userStatus.setNumberOfCredits(0);
		}

		userStatus.setUserStatus(status);
		userStatus.setFlurry(getBooleanValue(mContext,
				Fields.FLURRY, true));
		return userStatus;
	}
	
	/**
	 * Reduces the amount of CamFind credits by one, if any are left.
	 * 
	 * @param mContext
	 */
	public synchronized static void decreaseCamFindCredits(Context mContext) {

		// Reads with default 0, unlike the default of 10 in getUserStatus, so with nothing stored
		// no write happens. The read and write run under the class lock, so concurrent calls to
		// this method cannot both decrement the same count.
		int numberOfCredits = getIntegerValue(mContext,
				Fields.NUMBER_OF_CREDITS, 0);
		// Floors the count at zero: at 0 nothing is written.
		if (numberOfCredits > 0) {
			setIntegerValue(mContext, Fields.NUMBER_OF_CREDITS,
					numberOfCredits - 1);
		}
	}
	
	public static void decreaseGSearchCredits(Context mContext) {
		
	    // Same zero floor for the Google count, read with default 0.
	    int numberOfCredits = getIntegerValue(mContext,
                Fields.NUMBER_OF_CREDITS_GOOGLE, 0);
        if (numberOfCredits > 0) {
            setIntegerValue(mContext, Fields.NUMBER_OF_CREDITS_GOOGLE,
                    numberOfCredits - 1);
        }
	}	

	// ===================== check whether it is the first time run =========================

	/**
	 * Saves information regarding whether the application was already run.
	 * 
	 * @param mContext
	 * @param isFirstTime
	 */
	public static void setFirstTime(Context mContext, boolean isFirstTime) {
		setBooleanValue(mContext, Fields.IS_FIRST_TIME, isFirstTime);
	}
	
	/**
	 * @param mContext
	 * @return true if this is the first run of this version
	 */
	public static boolean isFirstTime(Context mContext) {
		boolean isFirstTime;
		boolean appVersionChanged = false;
		// True if the first-run flag is still set (default true until setFirstTime stores false)
		// or the installed versionCode differs from the stored one, whose default is 1.
		isFirstTime = getBooleanValue(mContext, Fields.IS_FIRST_TIME, true);
		int appVersion = getIntegerValue(mContext, Fields.VERSION, 1);
		
		try {
			int currentVersion = mContext
					.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			// The new version is stored here, so only the first call after an update sees the
			// change. Example: stored 1 and installed 3 stores 3 and returns true; the next call
			// returns just the first-run flag.
			appVersionChanged = appVersion != currentVersion;
			if (appVersionChanged ) {
				setIntegerValue(mContext, Fields.VERSION, currentVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version counts as unchanged and only the first-run
			// flag decides.
			Logger.doLogException(e);
		}
		
		return isFirstTime || appVersionChanged;
	}
}
