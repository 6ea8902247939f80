package com.melrator.tradutor.android.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * The app's helpers; the network, toast and device ones come from the login module's Utils.
 */
public class Utils extends com.melrator.tradutor.android.app.loginmodule.login.utils.Utils {

    /**
     * Equals 86,400,000 ms; the 24L keeps the product in long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * @return the id of the drawable of that name, or 0 when there is none
     */
    public static int getResourceIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String capitalize(String text) {
        // Null and empty text come back as given.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first character is changed: "hELLO" gives "HELLO".
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static String convertStreamToString(InputStream is) {
        return FileUtils.getContentFromStream(is);
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Plays a sound of res/raw; nothing is played where the device can't.
     */
    public static void playSound(Context context, int soundResId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, soundResId);
        if (mediaPlayer != null) {
            // Each player frees itself once its sound ends, so calls don't pile up open players.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * @return true below Honeycomb, where there are no property animations
     */
    public static boolean isGingerbread() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Whole days from today to the date, e.g. 2 for the day after tomorrow; 0 when there
     * is no date.
     */
    public static int getDateDifferenceFromToday(Date date) {
        if (date == null) {
            return 0;
        }
        // Midnight today, so the time of day of "now" plays no part.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // The result is rounded, so a time after noon counts as the next day: tomorrow at 13:00 is
        // 1.54 days and gives 2. A past date gives a negative number.
        return (int) Math.round((date.getTime() - today.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    public static void showDialog(Context context, String title, String message, String positive,
                                  String negative, DialogInterface.OnClickListener listener) {
        // One listener gets both buttons and tells them apart by its which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }
}
