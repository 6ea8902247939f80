/*
 * Static text and exception logging hooks whose bodies are empty, so calls have no effect.
 */
package com.melrator.tradutor.android.app.loginmodule.login.utils;

public class Logger {
    public static void doLog(Object text) {
        // Do nothing...
    }

    public static void doLogException(Exception e) {
        // Do nothing...
    }
}
