/*
 * Tests the server picture search reached from home, and the details screen of a picture, against
 * the fake server sServer. Most tests give the guest search credits with setUser and search a word
 * through results or search. They then check the results grid, the toasts, the stored credit count
 * and the requests the server logged. Details are opened either from the server results or from
 * the home grid. Saving from details writes the guest store through PictionaryFileUtils.
 */
package com.melrator.tradutor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrator.tradutor.android.app.activities.MainActivity;
import com.melrator.tradutor.android.app.fragments.DetailsFragment;
import com.melrator.tradutor.android.app.fragments.GSearchResultsFragment;
import com.melrator.tradutor.android.app.fragments.HomeFragment;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.model.gsearch.Picture;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.utils.PictionaryFileUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Jobs 12 and 14: the picture search on the server, and the details of a picture.
 */
public class PictureSearchTest extends AppTestCase {

    private static final int GUEST = UserType.GUEST.getIntValue();

    private static void waitForToast(MainActivity main, int message) {
        // Polls because these toasts follow a server answer that arrives later.
        idleUntil(() -> main.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A guest searches "gato" from home and gets its pictures. */
    private static GSearchResultsFragment results(MainActivity main) {
        search(main, "gato");
        // Waits for the fragment change because the results come from the server. shownFragment is
        // generic, so its return takes the type the caller asks for.
        idleUntil(() -> shownFragment(main) instanceof GSearchResultsFragment);
        return shownFragment(main);
    }

    private static TextView text(DetailsFragment details, int id) {
        return (TextView) details.getView().findViewById(id);
    }

    @Test
    public void theServersPicturesAreShownAndAPickedOneOpensAsANewItem() {
        // The fourth setUser value, 2, is the search credit count; one search leaves 1, which is
        // checked below.
        sServer.setUser("guest", GUEST, 0, 2, "");
        MainActivity main = home();

        GSearchResultsFragment results = results(main);
        GridView grid = (GridView) results.getView().findViewById(R.id.gridView_google_results);
        // The server's answer for "gato" fills the grid with three pictures.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(main.getString(R.string.pictures_found),
                ((TextView) results.getView().findViewById(R.id.textView_results_label)).getText().toString());
        assertEquals(1, LoginPrefs.getUserStatus(main).getNumberOfCreditsGoogle());

        // Position 1 opens the second picture, whose image the server serves as cat-2.png. A
        // picture from the server has a visible save button.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        DetailsFragment details = shownFragment(main);
        assertEquals("cat", text(details, R.id.textView_item_title).getText().toString());
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.button_save).getVisibility());
        // The drawable is set only once the image has loaded, so the test waits for it before
        // checking the request.
        idleUntil(() -> ((ImageView) details.getView().findViewById(R.id.imageView_picture)).getDrawable() != null);
        assertTrue(received("/pictures/cat-2.png"));
    }

    @Test
    public void theResultsScreenSearchesAgain() {
        sServer.setUser("guest", GUEST, 0, 3, "");
        MainActivity main = home();
        GSearchResultsFragment results = results(main);
        TextView searchBox = (TextView) results.getView().findViewById(R.id.editText_search);
        GridView grid = (GridView) results.getView().findViewById(R.id.gridView_google_results);

        // A query containing a double space is accepted. The new results are six pictures, the
        // first of them dog-1.png.
        search(searchBox, "cachorro  grande");

        idleUntil(() -> grid.getAdapter().getCount() == 6);
        assertTrue(((Picture) grid.getAdapter().getItem(0)).getThumbnail().endsWith("/pictures/dog-1.png"));
        // A word with no translation ends in t_123.
        search(searchBox, "xyzzy");
        waitForToast(main, R.string.t_123);
    }

    @Test
    public void theSearchTellsOfNoTranslationNoServerNoCreditAndNoNetwork() throws Exception {
        sServer.setUser("guest", GUEST, 0, 5, "");
        MainActivity main = home();

        search(main, "xyzzy");
        waitForToast(main, R.string.t_123);

        // The server being down gives t_124, and zero credits give t_129. No network gives t_125
        // at once, with no wait needed.
        whileTheServerIsDown(() -> {
            search(main, "gato");
            waitForToast(main, R.string.t_124);
        });

        sServer.setUser("guest", GUEST, 0, 0, "");
        search(main, "gato");
        waitForToast(main, R.string.t_129);

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(main, "gato");
        assertEquals(main.getString(R.string.t_125), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingHomeWhileTheSearchRunsStillSpendsTheCreditAndTellsOfNoTranslation() {
        sServer.setUser("guest", GUEST, 0, 2, "");
        ActivityController<MainActivity> home = homeController();
        search(home.get(), "gato");
        leave(home);
        // The credit drops from 2 to 1 even though home was left while the request ran.
        idleUntil(() -> LoginPrefs.getUserStatus(app()).getNumberOfCreditsGoogle() == 1);

        ActivityController<MainActivity> again = homeController();
        search(again.get(), "xyzzy");
        leave(again);
        // The no-translation toast still appears. The string is read from app() because the home
        // screen has been left.
        idleUntil(() -> app().getString(R.string.t_123).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSearchWithNoCreditLeftIsNotSent() {
        // With no setUser call, the guest has no search credit: t_129 shows at once and no image
        // search request is sent.
        MainActivity main = home();

        search(main, "gato");

        assertEquals(main.getString(R.string.t_129), ShadowToast.getTextOfLatestToast());
        assertTrue(sServer.getRequests().stream().noneMatch(r -> r.contains("DoImageSearchRequest")));
    }

    @Test
    public void detailsShowThePictureTheTitleTheTranslationAndTheTranslatorsSite() {
        MainActivity main = home();
        GridView grid = (GridView) main.findViewById(R.id.gridView_pictures);
        // With nothing saved, position 0 is the preloaded apple.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DetailsFragment details = shownFragment(main);

        assertEquals("apple fruit", text(details, R.id.textView_item_title).getText().toString());
        Drawable picture = ((ImageView) details.getView().findViewById(R.id.imageView_picture)).getDrawable();
        assertEquals(R.drawable.preload_apple, shadowOf(picture).getCreatedFromResId());
        // The picture comes from the bundled preload_apple resource, and a preloaded item shows no
        // save button.
        assertEquals(View.GONE, details.getView().findViewById(R.id.button_save).getVisibility());

        // Translate shows the tags' native words, "maçã fruta"; a second press hides them again as
        // INVISIBLE.
        details.getView().findViewById(R.id.button_translate).performClick();
        assertEquals(View.VISIBLE, text(details, R.id.textView_translation).getVisibility());
        assertEquals("maçã fruta", text(details, R.id.textView_translation).getText().toString());
        details.getView().findViewById(R.id.button_translate).performClick();
        assertEquals(View.INVISIBLE, text(details, R.id.textView_translation).getVisibility());

        // The credit link opens a VIEW intent on translate.google.com.
        details.getView().findViewById(R.id.google_credits).performClick();
        Intent site = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("translate.google.com", site.getData().getHost());

        // The action bar's home item goes back to HomeFragment.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(shownFragment(main) instanceof HomeFragment);
    }

    @Test
    public void aSavedPictureIsStoredAndTheHomeScreenComesBack() {
        sServer.setUser("guest", GUEST, 0, 1, "");
        MainActivity main = home();
        GridView grid = (GridView) results(main).getView().findViewById(R.id.gridView_google_results);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DetailsFragment details = shownFragment(main);

        // Saving shows t_127 and returns home at once. The stores file is written later, hence the
        // wait below.
        details.getView().findViewById(R.id.button_save).performClick();

        assertEquals(main.getString(R.string.t_127), ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(main) instanceof HomeFragment);
        idleUntil(() -> !PictionaryFileUtils.getStores().getGuestStore().isEmpty());
        List<StoreItem> saved = PictionaryFileUtils.getStores().getGuestStore();
        // The saved item keeps the searched word "gato" as its native tag, and the server's full
        // image address ending in cat-1.png.
        assertEquals("gato", saved.get(0).getTags().get(0).getNative());
        assertTrue(saved.get(0).getUrls().get(0).getImage().endsWith("/pictures/cat-1.png"));
    }
}
