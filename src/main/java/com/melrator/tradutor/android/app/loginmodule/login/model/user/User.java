/*
 * Login response model that Gson fills from JSON keys named by the Fields constants, with a getter
 * and setter for each of its four fields. HowToFragment receives it from requestLoginToken and
 * reads only the status.
 */
package com.melrator.tradutor.android.app.loginmodule.login.model.user;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Fields;
import com.melrator.tradutor.android.app.loginmodule.login.model.BaseModel;

/**
 * @class: User
 * @description: class implementation user.
 * 
 */
public class User extends BaseModel {

    /**
     * Result code of the request; HowToFragment treats 0 as success and logs any other value.
     */
    @SerializedName(Fields.STATUS)
    private int mStatus;
    @SerializedName(Fields.USER_STATUS)
    private int mUserStatus;
    @SerializedName(Fields.TOKEN)
    private String mToken;
    @SerializedName(Fields.USER_UNIQUE_ID)
    private String mUserUniqueId;

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }
    
    public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

    public int getUserStatus() {
        return mUserStatus;
    }

    public void setUserStatus(int status) {
        this.mUserStatus = status;
    }

    public String getUserUniqueId() {
        return mUserUniqueId;
    }

    public void setUserUniqueId(String uniqueId) {
        this.mUserUniqueId = uniqueId;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        
    }
}
