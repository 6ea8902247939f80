/*
 * Gathers the app's fixed strings and numbers: log tag, delays, result-store file names, fragment
 * tags, intent extra keys and server endpoints. They sit in nested holder classes, so callers
 * write forms such as Constants.Api.CAM_FIND.
 */
package com.melrator.tradutor.android.app.cons;

public class Constants {

    /**
     * A private constructor prevents instantiation, leaving only the static members.
     */
    private Constants() {
    }

    public static final String TAG = "PictionaryApp";
    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
    public static final String FORESLASH = "/";
    public static final long BACK_EXIT_DELAY = 2000;
    public static final long SPLASH_TIMEOUT = 2000;

    public static final String STORES_FILE = "results.json";
    /**
     * Begins with a slash, so appending it directly to a directory path yields a subdirectory with
     * a single separator.
     */
    public static final String STORES_DIR = "/results";
    public static final String STORES_PRELOAD_FILE_BRA = "preload_store_items_bra.json";
    public static final String STORES_PRELOAD_FILE_ARG = "preload_store_items_arg.json";

    public class Thumbs {
        public static final int SIZE = 350;
    }

    /**
     * Each tag must be unique, so that a lookup by tag finds exactly one fragment.
     */
    public class FragmentNames {
        public static final String HOME_FRAGMENT = "homeFragment";
        public static final String CAMERA_FRAGMENT = "cameraFragment";
        public static final String LOCAL_SEARCH_RESULTS = "localSearchResults";
        public static final String GSEARCH_RESULTS_FRAGMENT = "googleSearchResultsFragment";
        public static final String DETAILS_FRAGMENT = "detailsFragment";
    }

    public class Actions {

    }

    public static class Prefs {

    }

    /**
     * The shared pictionary.extras prefix keeps these bundle keys apart from keys used by other
     * components.
     */
    public static class Extras {
        public static final String FOR_NEW_ITEM = "pictionary.extras.pic.for_new_item";
        public static final String SEARCH_RESULTS = "pictionary.extras.local_search_results";
        public static final String GSEARCH_RESULT = "pictionary.extras.gsearch_results";
        public static final String SEARCH_TERM = "pictionary.extras.search_term";

        public static final String PIC_DETAILS = "pictionary.extras.pic.details";
    }

    public static class Api {
        public static final String BASE_URL_PROD = "https://proxy.example:8001/PitionaryProxy/";
        public static final String BASE_URL_DRUZE = "http://192.168.9.168:8080/PitionaryProxy/";
        public static final String BASE_URL_TEST = "http://test-proxy.example:8080/PitionaryProxy/";
        /**
         * Picks which of the three hosts every request uses; switching environments means changing
         * only this assignment.
         */
        public static final String BASE_URL = BASE_URL_PROD;
        public static final String CAM_FIND = "/DoCamFindRequest";
        public static final String GSEARCH = "/DoImageSearchRequest";

        /**
         * GROUP_ID and API_ID carry the same value 1, once as an int and once as a ready-made
         * query string using the Fields.GROUP_ID name; changing one without the other leaves them
         * out of step.
         */
        public static final int GROUP_ID = 1;
        public static final String API_ID = "?groupID=1";
    }

    public static class Gcm {

    }


    public class Flurry {

    }
}
