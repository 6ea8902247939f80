/*
 * Stand-in for the Flurry analytics SDK, which no registry serves. It keeps the events it is
 * given in memory and writes them to the log; it sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static final List<String> sEvents = new ArrayList<>();

    private FlurryAgent() {
    }

    public static synchronized void logEvent(String eventName, Map<String, String> parameters) {
        String event = eventName + " " + parameters;
        sEvents.add(event);
        Log.i(TAG, "event: " + event);
    }

    public static synchronized void onEndSession(Context context) {
        Log.i(TAG, "session ended after " + sEvents.size() + " events");
    }
}
