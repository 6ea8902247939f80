/*
 * Wraps the module's private SharedPreferences file, named by Constants.Prefs.PREFS_NAME, with a
 * setter and a getter for each of three types; each call looks the file up again from the given
 * Context.
 */
package com.melrator.tradutor.android.app.loginmodule.login.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants;

/**
 * @class: PrefsManager
 * @description: reads and writes plain values in the module's SharedPreferences.
 * 
 */
public class PrefsManager {

	private static SharedPreferences getPrefs(Context mContext) {
		return mContext.getSharedPreferences(Constants.Prefs.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setStringValue(Context mContext, String key, String value) {
		// commit() writes to disk before it returns; its success result is ignored.
		getPrefs(mContext).edit().putString(key, value).commit();
	}

	public static String getStringValue(Context mContext, String key, String defaultValue) {
		// Getters return the default when the key is absent; a key stored under another type makes
		// the SharedPreferences getter throw ClassCastException.
		return getPrefs(mContext).getString(key, defaultValue);
	}

	public static void setBooleanValue(Context mContext, String key, boolean value) {
		getPrefs(mContext).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanValue(Context mContext, String key, boolean defaultValue) {
		return getPrefs(mContext).getBoolean(key, defaultValue);
	}

	public static void setIntegerValue(Context mContext, String key, int value) {
		getPrefs(mContext).edit().putInt(key, value).commit();
	}

	public static int getIntegerValue(Context mContext, String key, int defaultValue) {
		return getPrefs(mContext).getInt(key, defaultValue);
	}
}
