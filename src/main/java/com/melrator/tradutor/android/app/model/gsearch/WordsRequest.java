package com.melrator.tradutor.android.app.model.gsearch;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a picture search: the words searched for.
 */
public class WordsRequest {

    /**
     * Gson sends the field as "words" and leaves it out when it is null.
     */
    @SerializedName("words")
    private String mWords;

    public WordsRequest(String words) {
        mWords = words;
    }
}
