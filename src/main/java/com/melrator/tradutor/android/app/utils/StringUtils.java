/*
 * Builds the remaining-photos text from a credit count, showing credits minus one and choosing
 * guest or signed-in strings by LoginPrefs.
 */
package com.melrator.tradutor.android.app.utils;

import android.content.Context;

import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    public static String constructAndGetRemainingPhotos(Context context, int credits) {
        String stringCredits = "";
        boolean isGuest = !LoginPrefs.isLoggedIn(context);
        if (isGuest) {
            // Any count of 1 or less uses the zero string; for credits 3 the plural resource gets
            // quantity 2 and the number 2.
            if (credits - 1 <= 0) {
                stringCredits = context.getString(R.string.t_095_zero_g);
            } else {
                stringCredits = context.getResources().getQuantityString(R.plurals.t_095_g, credits - 1, credits - 1);
            }
        } else {
            // Signed-in users also see the next billing date, formatted as dd/MM/yy and passed as
            // the last format argument.
            Date nextBilligDate = LoginPrefs.getNextBillingDate(context);

            String myFormat = "dd/MM/yy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            String formattedString = sdf.format(nextBilligDate);
            if (credits - 1 <= 0) {
                stringCredits = String.format(context.getString(R.string.t_095_zero), formattedString);
            } else {
                stringCredits = context.getResources().getQuantityString(R.plurals.t_095, credits - 1, credits - 1, formattedString);
            }
        }

        return stringCredits;
    }


}
