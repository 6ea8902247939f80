/*
 * Holds a user list and a guest list of StoreItem. Gson reads them from the JSON keys in
 * Fields.Store, or they are carried in a Parcel. addStore picks the list by its flag.
 * writeToParcel and the Parcel constructor both handle the user list before the guest list, and
 * that order must stay the same on both sides.
 */
package com.melrator.tradutor.android.app.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrator.tradutor.android.app.cons.Fields;

import java.util.ArrayList;
import java.util.List;

public class Stores extends BaseStoreModel {

    @SerializedName(Fields.Store.USER_STORE)
    private List<StoreItem> mUserStore;

    @SerializedName(Fields.Store.GUEST_STORE)
    private List<StoreItem> mGuestStore;

    public static final Parcelable.Creator<Stores> CREATOR = new Parcelable.Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel source) {
            return new Stores(source);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };

    public Stores() {
        mUserStore = new ArrayList<StoreItem>();
        mGuestStore = new ArrayList<StoreItem>();
    }

    /**
     * Each list is created before readTypedList fills it, and the user list is read first to match
     * writeToParcel.
     */
    public Stores(Parcel in) {
        mUserStore = new ArrayList<StoreItem>();
        in.readTypedList(mUserStore, StoreItem.CREATOR);
        mGuestStore = new ArrayList<StoreItem>();
        in.readTypedList(mGuestStore, StoreItem.CREATOR);
    }

    public List<StoreItem> getUserStore() {
        return mUserStore;
    }

    public List<StoreItem> getGuestStore() {
        return mGuestStore;
    }

    /**
     * isUser true appends to the user list and false appends to the guest list.
     */
    public void addStore(StoreItem storeItem, boolean isUser) {
        if (isUser) {
            mUserStore.add(storeItem);
        } else {
            mGuestStore.add(storeItem);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mUserStore);
        dest.writeTypedList(mGuestStore);
    }

    @Override
    public void recalculate() {

    }

}
