/*
 * Names two server status codes, 403 and the non-standard 478.
 */
package com.melrator.tradutor.android.app.cons;

public interface StatusCode {
    public static final int NO_CREDITS = 403;
    public static final int NO_TRANSLATION = 478;
}
