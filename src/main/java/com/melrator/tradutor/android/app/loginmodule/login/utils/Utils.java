/*
 * Static helpers for the login screens: checking the network, showing long toasts, reading the
 * device's Android ID, naming the device and logging the screen density.
 */
package com.melrator.tradutor.android.app.loginmodule.login.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Helpers shared by the login screens.
 */
public class Utils {

    public static boolean hasActiveNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network (null info) and when one exists but is not
        // connected yet.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void doToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void doToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The maker and the model, e.g. "Samsung GT-I9300"; the model alone when it already starts
     * with the maker's name.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The test is case-sensitive: maker "acme" with model "ACME-X1" gives "acme ACME-X1",
        // while "Acme" with "Acme X1" gives just "Acme X1".
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static void printScreenDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display of the activity's window, then logs its
        // density, e.g. "Screen density: 320dpi".
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Logger.doLog("Screen density: " + metrics.densityDpi + "dpi");
    }
}
