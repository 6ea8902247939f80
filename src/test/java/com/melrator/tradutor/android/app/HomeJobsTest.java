/*
 * Exercises the home screen of MainActivity under Robolectric: the picture grid and its tag list,
 * the grid's slide, the settings menu, local and server search, the local results, image addresses
 * and deletion. Each test seeds state through PictionaryFileUtils or the fake server sServer
 * before home() opens the screen. It then drives views with clicks and reads back adapters,
 * toasts, fragments and the stores file. The helpers savedCat, slide and longPress set up a saved
 * picture, move the grid and raise the long-press handler. The deletion tests depend on slide
 * being called before longPress.
 */
package com.melrator.tradutor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrator.tradutor.android.app.activities.MainActivity;
import com.melrator.tradutor.android.app.activities.SettingsActivity;
import com.melrator.tradutor.android.app.fragments.DetailsFragment;
import com.melrator.tradutor.android.app.fragments.LocalSearchResultsFragment;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.model.Tag;
import com.melrator.tradutor.android.app.model.gsearch.Picture;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.model.store.Stores;
import com.melrator.tradutor.android.app.utils.PictionaryFileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 9, 10, 11, 15 and 16: the home screen, its search, the local results and deleting.
 */
public class HomeJobsTest extends AppTestCase {

    /** A picture this guest saved before, in the stores file. */
    private static StoreItem savedCat() {
        // addStore with false files the picture in the guest store, as the later getGuestStore
        // checks in this class show.
        StoreItem cat = new StoreItem();
        cat.setTags(Collections.singletonList(new Tag("gato", "cat")));
        cat.setUrls(Collections.singletonList(new Picture("preload_sun", "preload_sun", null)));
        Stores stores = new Stores();
        stores.addStore(cat, false);
        // Written before any test calls home(), so the saved picture is already on file when the
        // grid is filled.
        PictionaryFileUtils.saveStores(stores);
        return cat;
    }

    private static void slide(MainActivity main) {
        main.findViewById(R.id.button_slide).performClick();
        // Idling the main looper for a second lets the slide run to its end, so getY and
        // getRotation read final values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void longPress(GridView grid, int position) {
        // Calls the grid's long-click listener directly, with the child view at that position and
        // an id of 0, instead of simulating a touch. The position must be that of a child already
        // laid out.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
    }

    @Test
    public void homeShowsTheSavedPicturesThenThePreloadedOnesAndEveryTag() {
        savedCat();

        MainActivity main = home();

        ListAdapter pictures = ((GridView) main.findViewById(R.id.gridView_pictures)).getAdapter();
        // Seven items: the one saved cat, placed first, and six preloaded pictures. The delete
        // test's count of 6 after removing the cat bears this out.
        assertEquals(7, pictures.getCount());
        assertEquals("cat", ((StoreItem) pictures.getItem(0)).getTags().get(0).getTranslate());
        assertEquals("apple", ((StoreItem) pictures.getItem(1)).getTags().get(0).getTranslate());
        ListAdapter tags = ((AutoCompleteTextView) main.findViewById(R.id.autoComplete_search)).getAdapter();
        List<Object> words = new ArrayList<>();
        for (int i = 0; i < tags.getCount(); i++) {
            words.add(tags.getItem(i));
        }
        // The search box's suggestions hold both the native word and the translation of each tag,
        // from saved and preloaded pictures alike.
        assertTrue(words.containsAll(Arrays.asList("cat", "gato", "apple", "maçã", "árvore")));
    }

    @Test
    public void theGridSlidesUpAndDown() {
        MainActivity main = home();
        View container = main.findViewById(R.id.container_grid);
        float restingY = container.getY();
        // At rest the grid sits below the top. One slide brings it to y 0, within a pixel, and
        // turns the arrow button half a turn to -180.
        assertTrue(restingY > 0);

        slide(main);
        assertEquals(0f, container.getY(), 1f);
        assertEquals(-180f, main.findViewById(R.id.button_slide).getRotation(), 0.1f);

        // A second slide returns the grid to where it started.
        slide(main);
        assertEquals(restingY, container.getY(), 1f);
    }

    @Test
    public void settingsOpenFromTheHomeMenu() {
        MainActivity main = home();

        // The settings screen names the current user; with no login stored, that is "guest".
        shadowOf(main).clickMenuItem(R.id.action_settings);

        SettingsActivity settings = startNext(SettingsActivity.class);
        assertEquals(settings.getString(R.string.settings_user, "guest"),
                ((TextView) settings.findViewById(R.id.textView_user)).getText().toString());
    }

    @Test
    public void aSearchOpensTheOneHitOrTheHitsOrRefusesOneLetter() {
        MainActivity main = home();

        search(main, "a");
        // A one-letter query is refused with the t_126_1 toast.
        assertEquals(main.getString(R.string.t_126_1), ShadowToast.getTextOfLatestToast());

        search(main, "apple");
        // A query with exactly one local match opens its details straight away. The title joins
        // the item's tag translations with a space.
        DetailsFragment details = shownFragment(main);
        assertEquals("apple fruit", ((TextView) details.getView().findViewById(R.id.textView_item_title)).getText().toString());

        // Pops the details so that the next search starts from home again.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Surrounding spaces are trimmed. The label reports two matches, and the results screen's
        // own box shows the bare word.
        search(main, "  fruit   ");
        LocalSearchResultsFragment results = shownFragment(main);
        assertEquals(main.getString(R.string.t_114, 2),
                ((TextView) results.getView().findViewById(R.id.textView_results_label)).getText().toString());
        assertEquals("fruit", ((TextView) results.getView().findViewById(R.id.editText_search)).getText().toString());
    }

    @Test
    public void aWordWithNoLocalPictureIsSearchedOnTheServer() {
        // No cat is saved here, so "gato" has no local match and goes to the server. The fourth
        // setUser value, 1, is read back in PictureSearchTest as the Google credit count.
        sServer.setUser("guest", UserType.GUEST.getIntValue(), 0, 1, "");
        MainActivity main = home();

        search(main, "gato");

        // Waits until the server has logged the image search for the guest.
        idleUntil(() -> received("/PitionaryProxy/DoImageSearchRequest?groupID=1&msisdn=guest"));
    }

    @Test
    public void theSearchBoxTakesThreeWordsAtMostAndNoDoubleSpace() {
        MainActivity main = home();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.autoComplete_search);

        // Input is cut after the third word's trailing space, so "red car big dog" keeps "red car
        // big ". A second space in a row is dropped, so "red  " becomes "red ".
        search.setText("red car big dog");
        assertEquals("red car big ", search.getText().toString());
        search.setText("red  ");
        assertEquals("red ", search.getText().toString());
    }

    @Test
    public void aTapOnALocalResultOpensItsDetails() {
        MainActivity main = home();
        search(main, "fruit");
        LocalSearchResultsFragment results = shownFragment(main);
        ListView list = (ListView) results.getView().findViewById(R.id.listView_results);
        // The item is read before the click so that its tag can be compared with the title of the
        // details that open.
        StoreItem second = (StoreItem) list.getAdapter().getItem(1);

        list.performItemClick(list.getChildAt(1), 1, 0);

        DetailsFragment details = shownFragment(main);
        // The title is the item's first tag translation followed by "fruit", so the fruit tag
        // comes second on this item.
        assertEquals(second.getTags().get(0).getTranslate() + " fruit",
                ((TextView) details.getView().findViewById(R.id.textView_item_title)).getText().toString());
    }

    /** The address the image loader was asked to load into the view. */
    private static String loading(View view, int imageViewId) {
        // getLoadingUriForView reports the address the loader was given for that ImageView, so the
        // tests can check where a picture came from.
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) view.findViewById(imageViewId));
    }

    @Test
    public void aSavedPictureAtASecureAddressIsLoadedFromThereOnTheGridInTheResultsAndInItsDetails() {
        // Built from the fake server's API address with its scheme changed to https, plus a
        // pictures path.
        String secure = sServer.getApiUrl().replace("http:", "https:") + "pictures/";
        StoreItem apple = new StoreItem();
        apple.setTags(Arrays.asList(new Tag("maçã", "apple"), new Tag("fruta", "fruit")));
        apple.setUrls(Collections.singletonList(new Picture(secure + "thumb.png", secure + "image.png", null)));
        Stores stores = new Stores();
        stores.addStore(apple, false);
        PictionaryFileUtils.saveStores(stores);
        MainActivity main = home();

        GridView grid = (GridView) main.findViewById(R.id.gridView_pictures);
        // startsWith lets the loader's address carry anything after the file name and still pass.
        assertTrue(loading(grid.getChildAt(0), R.id.imageView_pic_img).startsWith(secure + "thumb.png"));

        search(main, "fruit");
        ListView list = (ListView) ((LocalSearchResultsFragment) shownFragment(main)).getView().findViewById(R.id.listView_results);
        int position = 0;
        // The fruit results also hold preloaded items, and their order is not assumed. The loop
        // finds the row whose thumbnail carries the secure address.
        while (!((StoreItem) list.getAdapter().getItem(position)).getUrls().get(0).getThumbnail().startsWith(secure)) {
            position++;
        }
        assertTrue(loading(list.getChildAt(position), R.id.imageView_result).startsWith(secure + "thumb.png"));

        list.performItemClick(list.getChildAt(position), position, 0);
        // Runs the pending fragment transaction at once so that findFragmentById returns the
        // details. The details load the full image, not the thumbnail.
        main.getSupportFragmentManager().executePendingTransactions();
        View details = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        assertTrue(loading(details, R.id.imageView_picture).startsWith(secure + "image.png"));
    }

    @Test
    public void aSavedPictureIsDeletedWithTheGridUp() {
        savedCat();
        MainActivity main = home();
        GridView grid = (GridView) main.findViewById(R.id.gridView_pictures);
        // The grid is slid up first because, with it down, a long press is refused, as the next
        // test shows.
        slide(main);

        longPress(grid, 0);
        // The long press opens a popup. Robolectric's shadow of the application keeps the latest
        // popup, so its delete button can be pressed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued work run so that the toast, the grid and the stores file all reflect the
        // deletion.
        idle();

        assertEquals(main.getString(R.string.t_106), ShadowToast.getTextOfLatestToast());
        // Six are left, all of them preloaded pictures.
        assertEquals(6, grid.getAdapter().getCount());
        assertTrue(PictionaryFileUtils.getStores().getGuestStore().isEmpty());
    }

    @Test
    public void preloadedPicturesAndAGridDownRefuseTheDelete() {
        savedCat();
        MainActivity main = home();
        GridView grid = (GridView) main.findViewById(R.id.gridView_pictures);

        // With the grid down, even the saved cat at position 0 is refused, with t_116.
        longPress(grid, 0);
        assertEquals(main.getString(R.string.t_116), ShadowToast.getTextOfLatestToast());

        slide(main);
        // With the grid up, position 1 is a preloaded picture and is refused with t_115. The guest
        // store still holds its one item.
        longPress(grid, 1);
        assertEquals(main.getString(R.string.t_115), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PictionaryFileUtils.getStores().getGuestStore().size());
    }
}
