package com.melrator.tradutor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melrator.tradutor.android.app.activities.LoginActivity;
import com.melrator.tradutor.android.app.activities.MainActivity;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.model.PictionaryStorageHelper;
import com.melrator.tradutor.android.app.stubs.StandInServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server, points the app at it and drives the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * One server serves every test of a class. It is started before the first test, stopped after
     * the last and reset before each.
     */
    protected static StandInServer sServer;

    /** Runs the action while the stand-in is down, then starts it anew on the same port. */
    protected static void whileTheServerIsDown(Runnable action) throws IOException {
        // Keeps the same port, so the address the app was given still reaches the new server.
        int port = sServer.getPort();
        sServer.stop();
        try {
            action.run();
        } finally {
            sServer = new StandInServer(port);
            sServer.start();
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = StandInServer.startForTheApp();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void startAnew() throws Exception {
        sServer.reset();
        // the app's process starts anew for each test, its singletons too
        Field instance = PictionaryStorageHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopImageLoader() {
        // The loader is one per process. Destroying it lets the next test's app initialise it
        // afresh.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    protected static App app() {
        return App.getInstance();
    }

    /** Runs the main looper until the condition holds, as long as 10 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        // 200 rounds of 50 ms make 10 s, plus the time the idles themselves take.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches any request whose text holds the path, so a query string can be part of it.
     */
    protected static boolean received(String path) {
        for (String request : sServer.getRequests()) {
            if (request.contains(path)) {
                return true;
            }
        }
        return false;
    }

    /** The screen the app started last, started as Android starts it. */
    protected static <T extends Activity> T startNext(Class<T> expected) {
        return startNextController(expected).get();
    }

    /** The same, with its controller, for a test in which the user leaves the screen. */
    protected static <T extends Activity> ActivityController<T> startNextController(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Fails when the app started some other screen than the one expected.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The user leaves the screen: it is paused, stopped and destroyed. */
    protected static void leave(ActivityController<?> screen) {
        screen.pause().stop().destroy();
    }

    /** The launcher of the manifest. */
    protected static LoginActivity launch() {
        // Fails when the manifest's launcher is not LoginActivity.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** A user who confirmed his code before: the prefs that ConfirmationFragment saves. */
    protected static void loggedInAs(String prefix, String number) {
        LoginPrefs.setIsLoggedIn(app(), true);
        LoginPrefs.savePhonePrefix(app(), prefix);
        LoginPrefs.savePhoneNumber(app(), number);
        // The id is 55 followed by prefix and number: "1" and "2345" give "5512345".
        LoginPrefs.setUserUniqueID(app(), "55" + prefix + number);
    }

    /** From the launcher to the home screen, once the user's status has come back. */
    protected static MainActivity home() {
        return homeController().get();
    }

    protected static ActivityController<MainActivity> homeController() {
        LoginActivity login = launch();
        // A logged-in user goes straight on; anyone else enters as a guest.
        if (!LoginPrefs.isLoggedIn(app())) {
            login.findViewById(R.id.button_enter_as_guest).performClick();
        }
        // The next screen is taken only after the status is stored, since the tests read it from
        // the prefs.
        idleUntil(AppTestCase::statusSaved);
        return startNextController(MainActivity.class);
    }

    /** Types in a search box and presses Go. */
    protected static void search(TextView searchBox, String text) {
        searchBox.setText(text);
        // IME_ACTION_GO stands for pressing Go on the keyboard.
        searchBox.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    protected static void search(MainActivity main, String text) {
        search((TextView) main.findViewById(R.id.autoComplete_search), text);
    }

    /** The user's status came back from the server and is stored. */
    protected static boolean statusSaved() {
        // Reads the prefs file directly, so the file and key names here must match the ones the
        // app uses. Mode 0 is MODE_PRIVATE.
        return app().getSharedPreferences("pictionary_prefs", 0).contains("userStatus");
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shownFragment(FragmentActivity activity) {
        // Pending transactions run first, so a fragment just committed is found.
        idle();
        // Unchecked: a wrong type shows up as ClassCastException where the caller assigns the
        // result.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
