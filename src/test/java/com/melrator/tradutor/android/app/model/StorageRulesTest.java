/*
 * Tests PictionaryStorageHelper's tag search, saving and deleting, and the parcelling of the store
 * types. It works against a stores file written by PictionaryFileUtils.saveStores. Items are built
 * from JSON through Gson, so they have the shape the stores file keeps. guestStoreOf saves them as
 * the guest store and then takes the helper, whose reads are expected to reflect that file.
 * Results are compared by the translate of the first tag of each item.
 */
package com.melrator.tradutor.android.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.melrator.tradutor.android.app.AppTestCase;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.model.store.StoreItems;
import com.melrator.tradutor.android.app.model.store.Stores;
import com.melrator.tradutor.android.app.utils.PictionaryFileUtils;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/**
 * The stores file and the tag search that jobs 9 to 15 rest on.
 */
public class StorageRulesTest extends AppTestCase {

    /**
     * Milliseconds in a day, used to date an item daysAgo days back.
     */
    private static final long DAY = 86400000L;

    /** An item as the stores file keeps it, e.g. item(0, "gato", "cat"). */
    private static StoreItem item(long daysAgo, String... nativeAndTranslate) {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < nativeAndTranslate.length; i += 2) {
            // A comma goes before every tag object but the first, so the tags form a valid JSON
            // array.
            tags.append(i == 0 ? "" : ",").append("{\"native\":\"").append(nativeAndTranslate[i])
                    .append("\",\"translate\":\"").append(nativeAndTranslate[i + 1]).append("\"}");
        }
        // The timestamp is now minus daysAgo days, and every item gets one url with thumbnail "t"
        // and image "i", which the parcel test reads back.
        return new Gson().fromJson("{\"timestamp\":" + (System.currentTimeMillis() - daysAgo * DAY)
                + ",\"tags\":[" + tags + "],\"urls\":[{\"thumbnail\":\"t\",\"image\":\"i\"}]}", StoreItem.class);
    }

    private static PictionaryStorageHelper guestStoreOf(StoreItem... items) {
        Stores stores = new Stores();
        for (StoreItem item : items) {
            // False puts the item in the guest store; the parcel test shows this by finding the
            // item added with true in getUserStore.
            stores.addStore(item, false);
        }
        PictionaryFileUtils.saveStores(stores);
        return PictionaryStorageHelper.getInstance();
    }

    private static String firstTranslate(List<StoreItem> found) {
        // Demands exactly one result, so a search that also finds a second item fails here.
        assertEquals(1, found.size());
        return found.get(0).getTags().get(0).getTranslate();
    }

    @Test
    public void theSearchFindsWholeWordsFirstThenPairsThenSubstrings() {
        PictionaryStorageHelper storage = guestStoreOf(item(0, "gato", "cat"),
                item(0, "catálogo", "catalogue"), item(0, "vermelho", "red", "carro", "car"));

        // "Cat" finds only the item tagged cat, although catálogo and catalogue also contain cat:
        // a whole-word match, ignoring case, is expected to win.
        assertEquals("cat", firstTranslate(storage.searchForTags("Cat", false)));
        // "catal" is no whole word, so only a substring match can find catalogue.
        assertEquals("catalogue", firstTranslate(storage.searchForTags("catal", false)));
        // "car red" matches both tags of one item, in either language, as 179 shows.
        assertEquals("red", firstTranslate(storage.searchForTags("car red", false)));
        assertEquals("red", firstTranslate(storage.searchForTags("carro vermelho", false)));
        // An empty query is expected to find nothing.
        assertTrue(storage.searchForTags("", false).isEmpty());
    }

    @Test
    public void theSearchAndTheTagsTakeTheStoreOfTheLoginStateWithThePreloadedItems() {
        PictionaryStorageHelper storage = guestStoreOf(item(0, "gato", "cat"));

        // With true the search finds apple, which no saved item has, so it comes from the
        // preloaded items, and the guest item gato is not searched.
        assertEquals("apple", firstTranslate(storage.searchForTags("maçã", true)));
        assertTrue(storage.searchForTags("gato", true).isEmpty());
        // The guest list holds the saved native word and a preloaded tag, apple fruit, together.
        List<String> guestTags = storage.getAllTagsAsStrings(app(), false);
        assertTrue(guestTags.contains("gato"));
        assertTrue(guestTags.contains("apple fruit"));
        assertFalse(storage.getAllTagsAsStrings(app(), true).contains("gato"));
    }

    @Test
    public void savedItemsComeBackNewestFirstInTheListOfTheLoginState() {
        guestStoreOf(item(40, "velho", "old"), item(0, "novo", "new"));
        // Logging in after the guest store is written sends the next save to the user store.
        LoginPrefs.setIsLoggedIn(app(), true);

        PictionaryStorageHelper.getInstance().saveStoreItemAsync(item(0, "gato", "cat"));
        // The save is asynchronous, so the test waits until the file's user store holds something.
        idleUntil(() -> !PictionaryFileUtils.getStores().getUserStore().isEmpty());

        Stores reloaded = PictionaryFileUtils.getStores();
        assertEquals("cat", reloaded.getUserStore().get(0).getTags().get(0).getTranslate());
        List<StoreItem> guestItems = PictionaryStorageHelper.getInstance().getStores().getGuestStore();
        // Guest items come back newest first, new (today) before old (40 days ago), though old was
        // added first.
        assertEquals("new", guestItems.get(0).getTags().get(0).getTranslate());
        assertEquals("old", guestItems.get(1).getTags().get(0).getTranslate());
    }

    @Test
    public void onlyAStoredItemIsDeleted() {
        PictionaryStorageHelper storage = guestStoreOf(item(0, "gato", "cat"), item(1, "casa", "house"));
        // The stored object itself, taken from the helper's own stores.
        StoreItem cat = storage.getStores().getGuestStore().get(0);

        // A fresh item with the same tags is expected to be refused with false.
        assertFalse(storage.deleteItem(item(0, "gato", "cat")));
        assertTrue(storage.deleteItem(cat));

        // After the real delete, the file holds only house.
        assertEquals("house", firstTranslate(PictionaryFileUtils.getStores().getGuestStore()));
    }

    @Test
    public void itemsAndStoresComeBackWholeFromABundleInAParcel() {
        StoreItem cat = item(3, "gato", "cat", "preto", "black");
        Stores stores = new Stores();
        stores.addStore(cat, true);
        stores.addStore(item(0, "casa", "house"), false);
        StoreItems items = new StoreItems();
        items.setItems(Collections.singletonList(cat));
        Bundle bundle = new Bundle();
        bundle.putParcelable("stores", stores);
        bundle.putParcelable("items", items);
        bundle.putParcelable("tags", new ResultMessage(cat.getTags()));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // The parcel must be rewound to the start before the Bundle can be read back from it.
        parcel.setDataPosition(0);

        Bundle copy = Bundle.CREATOR.createFromParcel(parcel);
        // The copy needs the app's class loader so getParcelable can rebuild Stores, StoreItems
        // and ResultMessage.
        copy.setClassLoader(Stores.class.getClassLoader());

        Stores storesCopy = copy.getParcelable("stores");
        StoreItem catCopy = storesCopy.getUserStore().get(0);
        // Timestamp, second tag, url, guest item, the StoreItems list and the ResultMessage tags
        // must all survive the round trip.
        assertEquals(cat.getTimestamp(), catCopy.getTimestamp());
        assertEquals("black", catCopy.getTags().get(1).getTranslate());
        assertEquals("i", catCopy.getUrls().get(0).getImage());
        assertEquals("house", storesCopy.getGuestStore().get(0).getTags().get(0).getTranslate());
        assertEquals("cat", ((StoreItems) copy.getParcelable("items")).getItems().get(0).getTags().get(0).getTranslate());
        assertEquals("black", ((ResultMessage) copy.getParcelable("tags")).getTags().get(1).getTranslate());
    }

    @Test
    public void tagsAreUrlDecodedWhenRead() {
        // Percent escapes and "+" are expected to be decoded by the getters, so "caf%C3%A9" reads
        // as café and "red+car" reads as red car.
        Tag tag = new Tag("caf%C3%A9", "red+car");

        assertEquals("café", tag.getNative());
        assertEquals("red car", tag.getTranslate());
    }
}
