/*
 * Holds three strings for one picture, filled either by Gson from the JSON keys named in Fields or
 * from a Parcel, and written back to a Parcel in the same order; CREATOR rebuilds it when it is
 * read from a Parcel.
 */
package com.melrator.tradutor.android.app.model.gsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrator.tradutor.android.app.cons.Fields;
import com.melrator.tradutor.android.app.model.BaseModel;

/**
 * One picture: where its thumbnail and its image are (a file path, an http url or a drawable's
 * name) and how the photo was held.
 */
public class Picture extends BaseModel {

    @SerializedName(Fields.THUMBNAIL)
    private String mThumbnail;
    @SerializedName(Fields.IMAGE)
    private String mImage;
    @SerializedName(Fields.ORIENTATION)
    private String mOrientation;

    /**
     * Android finds this static field by name when unparcelling; it hands the Parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    public Picture(String thumbnail, String image, String orientation) {
        mThumbnail = thumbnail;
        mImage = image;
        mOrientation = orientation;
    }

    /**
     * Reads in thumbnail, image, orientation order, which must match writeToParcel; changing the
     * order on one side only would put values in the wrong fields.
     */
    public Picture(Parcel in) {
        mThumbnail = in.readString();
        mImage = in.readString();
        mOrientation = in.readString();
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getImage() {
        return mImage;
    }

    public String getOrientation() {
        return mOrientation;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mThumbnail);
        dest.writeString(mImage);
        dest.writeString(mOrientation);
    }
}
