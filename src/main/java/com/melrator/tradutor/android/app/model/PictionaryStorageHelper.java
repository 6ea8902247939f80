/*
 * Keeps one process-wide copy of the saved translation stores and searches it together with a
 * preloaded store read from a country-specific asset. getStores loads the stores from file on
 * first use, sorts them and caches them in mStores. Adding, deleting and clearing items change
 * that cached object and then write the whole Stores back through PictionaryFileUtils. Write paths
 * read login state from LoginPrefs at call time, while read paths take it as an argument. The
 * synchronized methods share the singleton's lock, so a background save cannot interleave with a
 * search, a delete or the first load.
 */
package com.melrator.tradutor.android.app.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.cons.Constants.LoginCountry;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.model.store.Stores;
import com.melrator.tradutor.android.app.model.utils.StoreItemComparator;
import com.melrator.tradutor.android.app.utils.Logger;
import com.melrator.tradutor.android.app.utils.PictionaryFileUtils;
import com.melrator.tradutor.android.app.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class PictionaryStorageHelper {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static PictionaryStorageHelper mInstance;
    /**
     * Null until getStores first loads it; after that, every later read and write reuses this
     * object.
     */
    private Stores mStores;

    // Private constructor. Prevents instantiation from other classes.
    private PictionaryStorageHelper() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized PictionaryStorageHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PictionaryStorageHelper();
        }

        return mInstance;
    }

    /**
     * Runs the insert on an AsyncTask background thread, so the new item reaches the cache and the
     * file only some time after this method returns.
     */
    public void saveStoreItemAsync(final StoreItem storeItem) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                updateStore(storeItem);
                return null;
            }
        }.execute();
    }

    /**
     * Holds the instance lock, so it waits for any search, delete or load already running on
     * another thread.
     */
    private synchronized void updateStore(StoreItem storeItem) {
        // There's no store loaded at the beginning,
        // get one from storage...
        if (mStores == null) {
            getStores();
        }

        List<StoreItem> storeItems;

        // Just check if at this moment there is user logged...
        // it's possible that the user logged while in Activity.
        boolean loggedIn = LoginPrefs.isLoggedIn(App.getInstance());

        if (loggedIn) {
            storeItems = mStores.getUserStore();
        } else {
            storeItems = mStores.getGuestStore();
        }

        if (storeItems == null) {
            storeItems = new ArrayList<>();
        }

        // Always add the new things at the top of the list...
        storeItems.add(0, storeItem);

        // Saving it...
        PictionaryFileUtils.saveStores(mStores);
    }

    /**
     * Removes the item equal to storeItem from the list that matches the current login state, then
     * rewrites the file. It returns false and writes nothing when indexOf finds no equal item, so
     * equality here depends on StoreItem's equals.
     */
    public synchronized boolean deleteItem(StoreItem storeItem) {
        // There's no store loaded at the beginning,
        // get one from storage...
        if (mStores == null) {
            getStores();
        }

        // Just check if at this moment there is user logged...
        // it's possible that the user logged or log out while in Activity.
        boolean loggedIn = LoginPrefs.isLoggedIn(App.getInstance());

        List<StoreItem> storeItems;

        if (loggedIn) {
            storeItems = mStores.getUserStore();
        } else {
            storeItems = mStores.getGuestStore();
        }

        boolean deleted = false;

        int indexOf = storeItems.indexOf(storeItem);

        if (indexOf > -1) {
            storeItems.remove(storeItem);
            PictionaryFileUtils.saveStores(mStores);
            deleted = true;
        }

        return deleted;
    }

    /**
     * Only the first call reads the file and sorts the lists; later calls return the same cached
     * object without reading or sorting again.
     */
    public synchronized Stores getStores() {
        if (mStores != null) {
            return mStores;
        }

        mStores = PictionaryFileUtils.getStores();

        // Sort both stores before caching them.
        Collections.sort(mStores.getGuestStore(), new StoreItemComparator());
        Collections.sort(mStores.getUserStore(), new StoreItemComparator());

        return mStores;
    }

    /**
     * Lower-cases the native and translated text of every tag from getAllTags, including the
     * joined two-tag entries. The HashSet merges duplicates such as "Casa" and "casa", and the
     * order of the returned list is not defined.
     */
    public List<String> getAllTagsAsStrings(Context context, boolean isLoggedIn) {
        Set<String> tagsSetWithoutDuplicates = new HashSet<>();

        List<Tag> tags = getAllTags(context, isLoggedIn);

        for (Tag tag : tags) {
            tagsSetWithoutDuplicates.add(tag.getNative().toLowerCase());
            tagsSetWithoutDuplicates.add(tag.getTranslate().toLowerCase());
        }

        return new ArrayList<>(tagsSetWithoutDuplicates);
    }

    /**
     * Maps each native and each translated tag text to the item that carries it, with keys in
     * sorted order. Saved items come before preloaded ones, so when both share a tag text the
     * preloaded item overwrites the saved one. Keys keep their original case, so "Car" and "car"
     * are separate entries.
     */
    public TreeMap<String, StoreItem> getCombinedItems(Context context, boolean isLoggedIn) {
        TreeMap<String, StoreItem> tagsSetWithoutDuplicates = new TreeMap<>();

        List<StoreItem> storeItems;

        if (isLoggedIn) {
            // The cached list is copied into a new list, so appending the preloaded items below
            // does not change the cache.
            storeItems = new ArrayList<>(getStores().getUserStore());
        } else {
            storeItems = new ArrayList<>(getStores().getGuestStore());
        }

        // The preloaded guest list is used whether or not the user is logged in.
        List<StoreItem> predefinedItems = getPreloadedStore(context).getGuestStore();

        // Merge everything...
        storeItems.addAll(predefinedItems);

        for (StoreItem item : storeItems) {
            for (Tag t : item.getTags()) {
                tagsSetWithoutDuplicates.put(t.getNative(), item);
                tagsSetWithoutDuplicates.put(t.getTranslate(), item);
            }
        }

        return tagsSetWithoutDuplicates;
    }


    /**
     * Returns the saved tags, from the user or guest list according to isLoggedIn, plus the
     * preloaded guest tags, with duplicates kept. Each item with at least two tags also adds a
     * joined tag built from its first two; for example, tags (Red, Vermelho) and (Car, Carro) add
     * ("red car", "vermelho carro").
     */
    public List<Tag> getAllTags(Context context, boolean isLoggedIn) {
        List<Tag> tagsFound = new ArrayList<>();

        Stores stores = getStores();

        List<StoreItem> storeItems;

        if (isLoggedIn) {
            storeItems = new ArrayList<>(stores.getUserStore());
        } else {
            storeItems = new ArrayList<>(stores.getGuestStore());
        }

        storeItems.addAll(getPreloadedStore(context).getGuestStore());

        for (StoreItem item : storeItems) {
            for (Tag tag : item.getTags()) {
                tagsFound.add(tag);
            }

            // Also lets concat the first two words of every array
            // for better matches while searching...
            if (item.getTags().size() > 1) {
                String nativeTag = item.getTags().get(0).getNative().toLowerCase().concat(" ")
                        .concat(item.getTags().get(1).getNative().toLowerCase());

                String translateTag = item.getTags().get(0).getTranslate().toLowerCase().concat(" ")
                        .concat(item.getTags().get(1).getTranslate().toLowerCase());

                tagsFound.add(new Tag(nativeTag, translateTag));
            }
        }

        return tagsFound;
    }

    /**
     * Finds items whose tags match the query, ignoring case, and returns each item at most once in
     * no defined order. The first pass accepts a query equal to a whole tag, to one
     * space-separated word of a tag, or to the first two tags joined in either order. The second
     * pass, which substring-matches single tags, runs only if the first pass found nothing; for
     * example, "ca" matches no whole tag but then finds "car".
     */
    public synchronized List<StoreItem> searchForTags(String query, boolean isLoggedIn) {
        Set<StoreItem> tagsFoundWithoutDuplicates = new HashSet<>();

        if (TextUtils.isEmpty(query)) {
            return new ArrayList<>(tagsFoundWithoutDuplicates);
        }

        // Let's do some safety and sanitizing
        // the input to lower-cases...
        query = query.toLowerCase();

        // The query is matched literally, not as a regular expression.
        String queryPattern = Pattern.quote(query);

        Stores stores = getStores();

        // The preloaded store is read from assets and parsed again on every search.
        Stores preloadedStore = getPreloadedStore(App.getInstance());

        List<StoreItem> storeItems;

        // Logged-in searches merge the preloaded user list, and guest searches merge the preloaded
        // guest list.
        if (isLoggedIn) {
            storeItems = new ArrayList<>(stores.getUserStore());

            if (preloadedStore != null && storeItems != null) {
                storeItems.addAll(preloadedStore.getUserStore());
            }
        } else {
            storeItems = new ArrayList<>(stores.getGuestStore());

            if (preloadedStore != null && storeItems != null) {
                storeItems.addAll(preloadedStore.getGuestStore());
            }
        }

        // Search for exact matches...
        for (StoreItem item : storeItems) {
            for (Tag tag : item.getTags()) {
                String n = tag.getNative().toLowerCase();
                String t = tag.getTranslate().toLowerCase();

                // matches requires the whole string to equal the quoted query, so "car" matches
                // "car" but not "cars". When neither full tag is equal, each space-separated word
                // of both texts is tried instead.
                if (!n.matches(queryPattern) && !t.matches(queryPattern)) {
                    String[] aliasN = n.split(" ");
                    String[] aliasT = t.split(" ");

                    for (String data : aliasN) {
                        if (data.matches(queryPattern)) {
                            tagsFoundWithoutDuplicates.add(item);
                        }
                    }

                    for (String data : aliasT) {
                        if (data.matches(queryPattern)) {
                            tagsFoundWithoutDuplicates.add(item);
                        }
                    }
                } else {
                    tagsFoundWithoutDuplicates.add(item);
                }
            }

            // Also lets add the first two words of every array
            // for better matches while searching...
            if (item.getTags().size() > 1) {
                // Both orders are built, so the query "car red" also matches an item whose first
                // two tags are "red" and "car".
                String tNative1 = item.getTags().get(0).getNative().toLowerCase();
                String tNative2 = item.getTags().get(1).getNative().toLowerCase();
                String nativeQuery1 = tNative1.concat(" ").concat(tNative2);
                String nativeQuery2 = tNative2.concat(" ").concat(tNative1);
                String tTranslate1 = item.getTags().get(0).getTranslate().toLowerCase();
                String tTranslate2 = item.getTags().get(1).getTranslate().toLowerCase();
                String tranlatedQuery1 = tTranslate1.concat(" ").concat(tTranslate2);
                String tranlatedQuery2 = tTranslate2.concat(" ").concat(tTranslate1);

                if (nativeQuery1.matches(queryPattern) || nativeQuery2.matches(queryPattern)
                        || tranlatedQuery1.matches(queryPattern) || tranlatedQuery2.matches(queryPattern)) {
                    tagsFoundWithoutDuplicates.add(item);
                }
            }
        }

        //Doing a "contains" if nothing has been found previously.
        if (tagsFoundWithoutDuplicates.isEmpty()) {
            // The fallback uses the lower-cased raw query instead of the quoted pattern, and it
            // checks only individual tags, not the joined pairs.
            for (StoreItem item : storeItems) {
                for (Tag tag : item.getTags()) {
                    String n = tag.getNative().toLowerCase();
                    String t = tag.getTranslate().toLowerCase();

                    if (n.contains(query) || t.contains(query)) {
                        tagsFoundWithoutDuplicates.add(item);
                    }
                }
            }
        }

        return new ArrayList<>(tagsFoundWithoutDuplicates);
    }

    /**
     * Empties only the user list in the cache and rewrites the file, leaving the guest list
     * intact. It uses mStores directly, so getStores must already have loaded it.
     */
    public synchronized void clearUserResults() {
        mStores.getUserStore().clear();
        PictionaryFileUtils.saveStores(mStores);
    }

    /**
     * Parses the country's preload asset into a new Stores on every call. The country integer
     * resource selects the Brazil or the Argentina file, and for any other value fileName stays
     * null. If opening or parsing throws, the exception is logged and the Stores built by the
     * default constructor is returned.
     */
    public Stores getPreloadedStore(Context context) {
        Stores preloadedStore = new Stores();

        try {
            int country = context.getResources().getInteger(R.integer.country);
            String fileName = null;

            if (country == LoginCountry.BRAZIL) {
                fileName = Constants.STORES_PRELOAD_FILE_BRA;
            } else if (LoginCountry.ARGENTINA == country) {
                fileName = Constants.STORES_PRELOAD_FILE_ARG;
            }

            InputStream is = context.getAssets().open(fileName);

            String jsonString = Utils.convertStreamToString(is);

            Gson gson = new Gson();

            // The empty default is replaced only after the JSON has been read and parsed without
            // an exception.
            preloadedStore = gson.fromJson(jsonString, Stores.class);
        } catch (IOException e) {
            Logger.doLogException(e);
        } catch (Exception e) {
            Logger.doLogException(e);
        }

        return preloadedStore;
    }

}
