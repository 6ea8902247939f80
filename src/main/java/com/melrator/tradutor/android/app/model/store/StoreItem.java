package com.melrator.tradutor.android.app.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrator.tradutor.android.app.cons.Fields;
import com.melrator.tradutor.android.app.model.gsearch.ResultMessage;

/**
 * A saved picture: its tags and pictures, and when it was made, newest shown first.
 */
public class StoreItem extends ResultMessage {

    @SerializedName(Fields.TIMESTAMP)
    private long mTimestamp;

    /**
     * Android rebuilds a StoreItem sent through a Parcel with this creator.
     */
    public static final Parcelable.Creator<StoreItem> CREATOR = new Parcelable.Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel source) {
            return new StoreItem(source);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };

    public StoreItem() {
        // A new item is stamped with the current time. An item read by Gson keeps the timestamp
        // saved with it, and gets the current time only when the field is absent.
        mTimestamp = System.currentTimeMillis();
    }

    /**
     * Reads what the parents wrote first, then the timestamp, as writeToParcel writes them.
     */
    public StoreItem(Parcel in) {
        super(in);
        mTimestamp = in.readLong();
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mTimestamp);
    }
}
