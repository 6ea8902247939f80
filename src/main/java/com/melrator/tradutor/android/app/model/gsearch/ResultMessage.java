/*
 * Extends the base result message with a list of Picture objects. Gson fills the list from the
 * JSON key in Fields.URLS, or the Parcel constructor fills it. Both Parcel paths handle the base
 * fields first and the picture list after, and they must keep that same order.
 */
package com.melrator.tradutor.android.app.model.gsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrator.tradutor.android.app.cons.Fields;
import com.melrator.tradutor.android.app.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class ResultMessage extends com.melrator.tradutor.android.app.model.ResultMessage {

    @SerializedName(Fields.URLS)
    private List<Picture> mPictures;

    public static final Parcelable.Creator<ResultMessage> CREATOR = new Parcelable.Creator<ResultMessage>() {
        @Override
        public ResultMessage createFromParcel(Parcel source) {
            return new ResultMessage(source);
        }

        @Override
        public ResultMessage[] newArray(int size) {
            return new ResultMessage[size];
        }
    };

    /**
     * Starts with an empty list, so getUrls does not return null for an object built this way.
     */
    public ResultMessage() {
        mPictures = new ArrayList<Picture>();
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show through getUrls.
     */
    public ResultMessage(List<Tag> tags, List<Picture> pictures) {
        super(tags);
        this.mPictures = pictures;
    }

    public ResultMessage(Parcel in) {
        super(in);
        mPictures = new ArrayList<Picture>();
        in.readTypedList(mPictures, Picture.CREATOR);
    }

    public List<Picture> getUrls() {
        return mPictures;
    }

    public void setUrls(List<Picture> urls) {
        this.mPictures = urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mPictures);
    }
}
