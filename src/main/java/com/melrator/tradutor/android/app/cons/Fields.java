/*
 * Names the JSON keys and query parameters shared by requests, responses and stored results, so
 * the code that builds and the code that parses use the same spelling.
 */
package com.melrator.tradutor.android.app.cons;

public class Fields {

    public static final String TIMESTAMP = "timestamp";
    public static final String ORIENTATION = "orientation";
    public static final String GROUP_ID = "groupID";
    public static final String URLS = "urls";
    public static final String TAGS = "tags";
    public static final String NATIVE = "native";
    public static final String TRANSLATE = "translate";
    public static final String THUMBNAIL = "thumbnail";

    public static final String IMAGE = "image";

    public static class Store {
        public static final String USER_STORE = "userStore";
        public static final String GUEST_STORE = "guestStore";
    }
}
