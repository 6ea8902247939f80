/*
 * Every method body is empty, so calls here record and rethrow nothing.
 */
package com.melrator.tradutor.android.app.utils;

public class Logger {

    public static void doLog(Object text) {
    }

    public static void doLog(String message, Object text) {
    }

    public static void doLogException(Throwable exception) {
    }
}
