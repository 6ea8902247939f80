/*
 * Sends analytics events to Flurry only when the status in the shared Session has its flurry flag
 * set. With no status, or with the flag off, both overloads return without sending anything. Each
 * sent event's name is also passed to Logger.
 */
package com.melrator.tradutor.android.app.loginmodule.login.utils;

import com.flurry.android.FlurryAgent;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {
    public static void logEvent(String eventName, String key, Object value) {
        UserStatus userStatus = Session.getInstance().getUserStatus();
        boolean doFlurry = false;

        if (userStatus != null) {
            doFlurry = userStatus.getFlurry();
        }

        if (doFlurry) {
            // Wraps the single pair in a one-entry map with the value stored as its toString()
            // text; for example, key "screen" with value 3 gives {"screen"="3"}.
            Map<String, String> map = new HashMap<>();
            map.put(key, value.toString());
            Logger.doLog("FlurryEvent: " + eventName);
            FlurryAgent.logEvent(eventName, map);
        }
    }

    public static void logEvent(String eventName, Map<String, String> map) {
        UserStatus userStatus = Session.getInstance().getUserStatus();
        boolean doFlurry = false;

        if (userStatus != null) {
            doFlurry = userStatus.getFlurry();
        }

        if (doFlurry) {
            Logger.doLog("FlurryEvent: " + eventName);
            FlurryAgent.logEvent(eventName, map);
        }
    }
}
