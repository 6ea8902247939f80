/*
 * Wraps a list of StoreItem objects so it can travel in a Parcel, written and read as one typed
 * list; recalculate does nothing here.
 */
package com.melrator.tradutor.android.app.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StoreItems extends BaseStoreModel {

    private List<StoreItem> mItems = new ArrayList<StoreItem>();

    public static final Parcelable.Creator<StoreItems> CREATOR = new Parcelable.Creator<StoreItems>() {
        @Override
        public StoreItems createFromParcel(Parcel source) {
            return new StoreItems(source);
        }

        @Override
        public StoreItems[] newArray(int size) {
            return new StoreItems[size];
        }
    };

    public StoreItems() {
    }

    /**
     * mItems is already an empty list from its field initializer when this body runs, so
     * readTypedList can fill it directly.
     */
    public StoreItems(Parcel in) {
        in.readTypedList(mItems, StoreItem.CREATOR);
    }

    @Override
    public void recalculate() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mItems);
    }

    public void setItems(List<StoreItem> items) {
        this.mItems = items;
    }

    public List<StoreItem> getItems() {
        return mItems;
    }
}
