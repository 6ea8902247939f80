package com.melrator.tradutor.android.app.loginmodule.login.model.user;

import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;

/**
 * @class: Session
 * @description: manage user getStatus.
 * 
 */
public class Session {

    /**
     * This lazy singleton is not synchronized, so it relies on being called from one thread, the
     * main thread.
     */
    private static Session mInstance = null;
    private UserStatus mUserStatus;

    protected Session() {
    }

    public static Session getInstance() {
        if (mInstance == null) {
            mInstance = new Session();
        }
        return mInstance;
    }

    public UserStatus getUserStatus() {

        return mUserStatus;
    }

    /**
     * All people recognised as non subscribed user are guest. Non registered
     * user is one who entered the app for the first time and not even created
     * the profile.
     * 
     * @return
     */
    public boolean isGuest() {

        // A null status counts as guest, so this is true before any status has been set.
        return (mUserStatus == null
                || mUserStatus.getUserStatus() == UserType.GUEST.getIntValue() || mUserStatus
                    .getUserStatus() == UserType.NON_REGISTERED.getIntValue());
    }
    
    public String getUserStatusDesc() {
        // Always returns an empty string.
        return "";
    }

    public void setUserStatus(UserStatus userStatus) {
        this.mUserStatus = userStatus;
    }

}
