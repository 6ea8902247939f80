/*
 * Holds a list of tags, named in JSON by Fields.TAGS, and carries it through a Parcel as a typed
 * list of Tag.
 */
package com.melrator.tradutor.android.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrator.tradutor.android.app.cons.Fields;

import java.util.ArrayList;
import java.util.List;

public class ResultMessage extends BaseModel {
    @SerializedName(Fields.TAGS)
    private List<Tag> mTags;

    public ResultMessage() {
        mTags = new ArrayList<>();
    }

    /**
     * Keeps the given list reference, so later changes the caller makes to that list are visible
     * here.
     */
    public ResultMessage(List<Tag> tags) {
        mTags = tags;
    }

    /**
     * Reads the list back with Tag.CREATOR in the format writeToParcel wrote it. It starts from an
     * empty list so that readTypedList has a list to fill.
     */
    public ResultMessage(Parcel in) {
        mTags = new ArrayList<>();
        in.readTypedList(mTags, Tag.CREATOR);
    }


    public List<Tag> getTags() {
        return mTags;
    }

    public void setTags(List<Tag> tags) {
        mTags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mTags);
    }

    public static final Parcelable.Creator<ResultMessage> CREATOR
            = new Parcelable.Creator<ResultMessage>() {
        public ResultMessage createFromParcel(Parcel in) {
            return new ResultMessage(in);
        }

        public ResultMessage[] newArray(int size) {
            return new ResultMessage[size];
        }
    };
}
