package com.melrator.tradutor.android.app.loginmodule.login.cons;

/**
 * The user's state on the server; getIntValue() is the number the server sends as userStatus.
 */
public enum UserType {
    /**
     * These numbers are compared with what the server sends, so they must not change.
     */
    GUEST(0),
    NON_REGISTERED(1),
    ACTIVE(2),
    DISABLED(3),
    TOBE_CANCELED(4),
    CANCELED(5);

    private final int mIntValue;

    UserType(int intValue) {
        mIntValue = intValue;
    }

    public int getIntValue() {
        return mIntValue;
    }
}
