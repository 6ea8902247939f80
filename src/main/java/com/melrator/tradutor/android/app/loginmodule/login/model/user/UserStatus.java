/*
 * Subscription state model holding credit counts, an expiry string, a user status code and a
 * Flurry flag, mapped by Gson through Fields keys. LoginPrefs writes it field by field to
 * preferences and rebuilds it on read. Session compares its status code with the UserType values
 * to decide guest access.
 */
package com.melrator.tradutor.android.app.loginmodule.login.model.user;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;

/**
 * @class: UserStatus
 * @description: class implementation user getStatus.
 * 
 */
public class UserStatus extends Status {

    @SerializedName(Fields.NUMBER_OF_CREDITS)
    private int mNumberOfCredits;
    @SerializedName(Fields.NUMBER_OF_CREDITS_GOOGLE)
    private int mNumberOfCreditsGoogle;
    /**
     * Expiry as text; LoginPrefs parses it with the pattern yyyy/MM/dd, and a value that fails to
     * parse never triggers expiry.
     */
    @SerializedName(Fields.VALID_UNTIL)
    private String mValidUntil; // date
    /**
     * Holds a UserType int value; LoginPrefs may downgrade it on read once the expiry has passed.
     */
    @SerializedName(Fields.USER_STATUS)
    private int mUserStatus;
    /**
     * Starts true when built with new, which is how LoginPrefs creates it before applying the
     * stored value.
     */
    @SerializedName(Fields.FLURRY)
    private boolean mFlurry = true;

    public int getNumberOfCredits() {
        return mNumberOfCredits;
    }

    public void setNumberOfCredits(int numberOfCredits) {
        this.mNumberOfCredits = numberOfCredits;
    }
    
    public int getNumberOfCreditsGoogle() {
        return mNumberOfCreditsGoogle;
    }

    public void setNumberOfCreditsGoogle(int numberOfCreditsGoogle) {
        this.mNumberOfCreditsGoogle = numberOfCreditsGoogle;
    }

    public String getValidUntil() {
        return mValidUntil;
    }

    public void setValidUntil(String validUntil) {
        this.mValidUntil = validUntil;
    }

    public int getUserStatus() {
        return mUserStatus;
    }

    public void setUserStatus(int userStatus) {

        this.mUserStatus = userStatus;
    }

    public boolean getFlurry() {
        return mFlurry;
    }

    public void setFlurry(boolean flurry) {
        this.mFlurry = flurry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

}
