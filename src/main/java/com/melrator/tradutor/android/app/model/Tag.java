/*
 * Pairs a native-language text with its translation, named in JSON by the Fields constants and
 * parcelled as two strings. Values are stored as given and are URL-decoded as UTF-8 only when read
 * through the getters.
 */
package com.melrator.tradutor.android.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrator.tradutor.android.app.cons.Fields;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Tag extends BaseModel {
    @SerializedName(Fields.NATIVE)
    private String mNative;
    @SerializedName(Fields.TRANSLATE)
    private String mTranslate;

    public Tag() {
        // Nothing to do...
    }

    public Tag(String aNative, String translate) {
        mNative = aNative;
        mTranslate = translate;
    }

    public Tag(Parcel in) {
        mNative = in.readString();
        mTranslate = in.readString();
    }

    /**
     * Decodes on every call; for example, a stored "caf%C3%A9+pt" reads as "café pt". A null field
     * returns null, and if an UnsupportedEncodingException were thrown the stack trace would be
     * printed and null returned.
     */
    public String getNative() {
        String aNative = null;

        try {
            aNative = mNative == null ? null : URLDecoder.decode(mNative, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return aNative;
    }

    public void setNative(String aNative) {
        mNative = aNative;
    }

    public String getTranslate() {
        String translate = null;

        try {
            translate = mTranslate == null ? null : URLDecoder.decode(mTranslate, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return translate;
    }

    public void setTranslate(String translate) {
        mTranslate = translate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the stored fields, not the decoded getter values, so a round trip through a Parcel
     * keeps the encoded form. The Parcel constructor must read the two strings in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNative);
        dest.writeString(mTranslate);
    }

    public static final Parcelable.Creator<Tag> CREATOR
            = new Parcelable.Creator<Tag>() {
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
