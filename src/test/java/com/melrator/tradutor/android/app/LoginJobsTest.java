/*
 * Drives the login module's activities against the fake server sServer: the launcher screen,
 * number entry, how-to-subscribe, code confirmation and its result, the disabled-user screen,
 * logout and guest login. A test usually seeds a user status on the server and types a number
 * through enter. It then waits for the next started activity with waitAndStartNext and builds it,
 * so control passes from screen to screen as it would on a device. The SMS code is fetched over
 * HTTP from the server's getToken. Results are checked through LoginPrefs, Session, the stores
 * file, toasts and the requests the server logged. Several tests leave a screen mid-request or
 * take the server down, to show that late answers start nothing new yet failures are still
 * reported.
 */
package com.melrator.tradutor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrator.tradutor.android.app.activities.LoginActivity;
import com.melrator.tradutor.android.app.activities.MainActivity;
import com.melrator.tradutor.android.app.activities.SettingsActivity;
import com.melrator.tradutor.android.app.loginmodule.login.activities.ConfirmResultActivity;
import com.melrator.tradutor.android.app.loginmodule.login.activities.ConfirmationActivity;
import com.melrator.tradutor.android.app.loginmodule.login.activities.DisabledUserActivity;
import com.melrator.tradutor.android.app.loginmodule.login.activities.HowToActivity;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.test.TokenResponse;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.model.Tag;
import com.melrator.tradutor.android.app.model.gsearch.Picture;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.model.store.Stores;
import com.melrator.tradutor.android.app.utils.PictionaryFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;

/**
 * Jobs 1 to 7: the login module's screens.
 */
public class LoginJobsTest extends AppTestCase {

    /**
     * The number the server sees: "55" in front of the prefix "11" and the number "987654321" that
     * the tests type, as the requested URLs show.
     */
    private static final String MSISDN = "5511987654321";
    private static final int ACTIVE = UserType.ACTIVE.getIntValue();

    /**
     * Fills both fields and presses enter. Validation and any request follow from the click, not
     * from this helper.
     */
    private static void enter(LoginActivity login, String prefix, String number) {
        ((EditText) login.findViewById(R.id.editText_phone_prefix)).setText(prefix);
        ((EditText) login.findViewById(R.id.editText_phone_number)).setText(number);
        login.findViewById(R.id.button_enter).performClick();
    }

    /** Waits for the expected screen itself: a screen that a resumed login screen starts again may come first. */
    private static <T extends Activity> T waitAndStartNext(Class<T> expected) {
        return waitAndStartNextController(expected).get();
    }

    /**
     * peekNextStartedActivity looks at the queued intent without taking it. idleUntil can
     * therefore poll until the expected class is named, and startNextController then builds that
     * screen.
     */
    private static <T extends Activity> ActivityController<T> waitAndStartNextController(Class<T> expected) {
        idleUntil(() -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(expected.getName());
        });
        return startNextController(expected);
    }

    /** From the login screen up to the code confirmation, through how-to-subscribe when unpaid. */
    private static ConfirmationActivity confirmation(LoginActivity login, int userStatus) {
        // NON_REGISTERED is left unset on the server, and a number the server was not given is
        // routed to how-to-subscribe. The third setUser value, 3, is the credit count that later
        // tests read back.
        if (userStatus != UserType.NON_REGISTERED.getIntValue()) {
            sServer.setUser(MSISDN, userStatus, 3, 2, "2099/12/31");
        }
        enter(login, "11", "987654321");
        if (userStatus == UserType.NON_REGISTERED.getIntValue()) {
            // Pressing subscribe on how-to is what sends an unregistered user on to the
            // confirmation.
            waitAndStartNext(HowToActivity.class).findViewById(R.id.button_subscribe).performClick();
        }
        return waitAndStartNext(ConfirmationActivity.class);
    }

    /** How a tester reads the SMS code: the login server's getToken. */
    private static String smsCode() throws Exception {
        // Asks the server for the token it issued for MSISDN and reads the JSON reply as a
        // TokenResponse. try-with-resources closes the stream even if parsing fails.
        URL url = new URL(sServer.getLoginUrl() + "getToken?groupID=1&msisdn=" + MSISDN);
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new Gson().fromJson(reader, TokenResponse.class).getToken();
        }
    }

    private static void confirm(Activity confirmation, String code) {
        ((EditText) confirmation.findViewById(R.id.editText_confirmation_code)).setText(code);
        // Sets the code and presses start; nothing here waits for the server's answer.
        confirmation.findViewById(R.id.button_start).performClick();
    }

    @Test
    public void theLauncherShowsTheTwoFieldLogin() {
        LoginActivity login = launch();

        assertNotNull(login.findViewById(R.id.editText_phone_prefix));
        assertNotNull(login.findViewById(R.id.editText_phone_number));
        // With no login stored, the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLoggedInUserGoesStraightOnAndHisStatusIsRefreshed() {
        // A login is stored, and the server now holds 7 credits, a value the device has not yet
        // been told.
        loggedInAs("11", "987654321");
        sServer.setUser(MSISDN, ACTIVE, 7, 4, "2099/12/31");

        LoginActivity login = launch();

        // The login screen finishes as soon as it launches, and MainActivity is queued next.
        assertTrue(login.isFinishing());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The status refresh completes later, so the test waits for it before reading 7 from
        // LoginPrefs and ACTIVE from Session.
        idleUntil(AppTestCase::statusSaved);
        assertEquals(7, LoginPrefs.getUserStatus(app()).getNumberOfCredits());
        assertEquals(ACTIVE, Session.getInstance().getUserStatus().getUserStatus());
    }

    @Test
    public void aGuestEntersWithTheGuestStatus() {
        MainActivity main = home();

        // Opening home as a guest asks the server for the status of msisdn=guest and saves the
        // GUEST type.
        assertTrue(received("/status?groupID=1&msisdn=guest"));
        assertTrue(Session.getInstance().isGuest());
        assertEquals(UserType.GUEST.getIntValue(), LoginPrefs.getUserStatus(main).getUserStatus());
    }

    @Test
    public void logInRefusesAWrongNumberAndNoNetwork() {
        LoginActivity login = launch();

        // Three invalid entries are each refused with t_006: a one-digit prefix, a letter in the
        // number, and a seven-digit number.
        enter(login, "1", "987654321");
        assertEquals(login.getString(R.string.t_006), ShadowToast.getTextOfLatestToast());
        enter(login, "11", "9876a4321");
        assertEquals(login.getString(R.string.t_006), ShadowToast.getTextOfLatestToast());
        enter(login, "11", "9876543");
        assertEquals(login.getString(R.string.t_006), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network cleared, a valid number fails with err_no_connectivity. The
        // empty request log shows that none of the four attempts reached the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        enter(login, "11", "987654321");
        assertEquals(login.getString(R.string.err_no_connectivity), ShadowToast.getTextOfLatestToast());
        assertTrue(sServer.getRequests().isEmpty());
    }

    @Test
    public void logInOpensTheScreenThatTheUsersStatusAsksFor() {
        enter(launch(), "11", "987654321");
        HowToActivity howTo = waitAndStartNext(HowToActivity.class);
        // A number the server was not given gets how-to-subscribe after a login token is sent, and
        // the typed number is carried over to the new screen.
        assertTrue(received("/sendLoginToken?groupID=1&msisdn=" + MSISDN));
        assertEquals("987654321", ((TextView) howTo.findViewById(R.id.editText_phone_number)).getText().toString());

        sServer.setUser(MSISDN, ACTIVE, 1, 1, "2099/12/31");
        enter(launch(), "11", "987654321");
        Intent confirmation = waitAndStartNext(ConfirmationActivity.class).getIntent();
        // An active user skips how-to. The confirmation opens with subscription false and is told
        // which activity comes after it: MainActivity.
        assertFalse(confirmation.getBooleanExtra("subscription", true));
        assertEquals(MainActivity.class, confirmation.getSerializableExtra("MainActivityClass"));
    }

    @Test
    public void logInRefusesAnUnknownStatusAndAServerThatCannotBeReached() throws Exception {
        // A GUEST type on a real number is a status that login rejects: err_unknown is shown and
        // no screen is started.
        sServer.setUser(MSISDN, UserType.GUEST.getIntValue(), 0, 0, "");
        LoginActivity login = launch();
        enter(login, "11", "987654321");
        idleUntil(() -> login.getString(R.string.err_unknown).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Resetting the toasts keeps the earlier err_unknown from satisfying the next wait.
        ShadowToast.reset();
        whileTheServerIsDown(() -> {
            enter(login, "11", "987654321");
            idleUntil(() -> login.getString(R.string.err_unknown).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void subscribeAsksForATokenAndOpensTheConfirmation() {
        enter(launch(), "11", "987654321");
        HowToActivity howTo = waitAndStartNext(HowToActivity.class);

        howTo.findViewById(R.id.button_subscribe).performClick();

        Intent confirmation = waitAndStartNext(ConfirmationActivity.class).getIntent();
        // Subscribing sends a token request flagged subscription=true. The confirmation is asked
        // to show its success dialog, and how-to closes.
        assertTrue(received("/sendLoginToken?groupID=1&msisdn=" + MSISDN + "&subscription=true"));
        assertTrue(confirmation.getBooleanExtra("showSuccessDialog", false));
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void howToCancelClosesAndACancelledUserIsToldSo() {
        // A CANCELED user also lands on how-to, but the description reads t_033; cancel closes the
        // screen.
        sServer.setUser(MSISDN, UserType.CANCELED.getIntValue(), 0, 0, "2000/01/01");
        enter(launch(), "11", "987654321");
        HowToActivity howTo = waitAndStartNext(HowToActivity.class);

        assertEquals(howTo.getString(R.string.t_033),
                ((TextView) howTo.findViewById(R.id.textView_how_to_desc)).getText().toString());
        howTo.findViewById(R.id.button_cancel).performClick();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void theRightCodeSavesTheLoginAndTheStatusAndGoesOn() throws Exception {
        ConfirmationActivity confirmation = confirmation(launch(), ACTIVE);

        confirm(confirmation, smsCode());

        // MainActivity is reached after a confirmLoginToken request. The stored credits, 3, come
        // from the setUser call inside confirmation().
        waitAndStartNext(MainActivity.class);
        assertTrue(received("/confirmLoginToken?groupID=1&msisdn=" + MSISDN));
        assertTrue(LoginPrefs.isLoggedIn(app()));
        assertEquals(MSISDN, LoginPrefs.getMsisdn(app()));
        assertEquals(3, LoginPrefs.getUserStatus(app()).getNumberOfCredits());
        assertTrue(confirmation.isFinishing());
    }

    @Test
    public void anotherUserLoggingInClearsTheLastUsersPicturesAndTheSameUserKeepsThem() throws Exception {
        StoreItem cat = new StoreItem();
        cat.setTags(Collections.singletonList(new Tag("gato", "cat")));
        cat.setUrls(Collections.singletonList(new Picture("preload_sun", "preload_sun", null)));
        Stores stores = new Stores();
        // true files the picture in the user store, which is read back with getUserStore.
        stores.addStore(cat, true);
        PictionaryFileUtils.saveStores(stores);
        // The last user's ID is set to the same number that then logs in, and the saved picture is
        // kept.
        LoginPrefs.setUserUniqueID(app(), MSISDN);

        confirm(confirmation(launch(), ACTIVE), smsCode());
        waitAndStartNext(MainActivity.class);
        assertEquals(1, PictionaryFileUtils.getStores().getUserStore().size());

        // A different ID before the same login leads the app to empty the user store.
        LoginPrefs.setUserUniqueID(app(), "5521912345678");
        confirm(confirmation(launch(), ACTIVE), smsCode());
        waitAndStartNext(MainActivity.class);
        assertTrue(PictionaryFileUtils.getStores().getUserStore().isEmpty());
    }

    @Test
    public void aShortCodeIsRefusedAndAWrongOneFails() throws Exception {
        ConfirmationActivity confirmation = confirmation(launch(), ACTIVE);

        // A two-digit code is refused on the device with t_021, before any confirmLoginToken
        // request is made.
        confirm(confirmation, "12");
        assertEquals(confirmation.getString(R.string.t_021), ShadowToast.getTextOfLatestToast());
        assertFalse(received("/confirmLoginToken"));

        String code = smsCode();
        // Picks whichever of "0000" and "1111" differs from the real code, so the code sent is
        // wrong in every case.
        confirm(confirmation, code.equals("0000") ? "1111" : "0000");
        // A wrong code opens ConfirmResultActivity showing t_021, and no login is stored. Its OK
        // only closes the screen.
        ConfirmResultActivity result = waitAndStartNext(ConfirmResultActivity.class);
        assertFalse(LoginPrefs.isLoggedIn(app()));
        assertEquals(result.getString(R.string.t_021),
                ((TextView) result.findViewById(R.id.textView_result_desc)).getText().toString());

        result.findViewById(R.id.button_ok).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void theCodeCanBeSentAgainThreeTimesAndTheConfirmationCancelled() {
        ConfirmationActivity confirmation = confirmation(launch(), ACTIVE);
        View resend = confirmation.findViewById(R.id.textView_resend_confirmation_code);

        // Each of the three resends is possible while the link is visible; after the third, the
        // link turns INVISIBLE.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, resend.getVisibility());
            resend.performClick();
        }

        assertEquals(View.INVISIBLE, resend.getVisibility());
        // The link hides at once, but the requests arrive later: four in all, three resends and
        // one earlier token request.
        idleUntil(() -> sServer.getRequests().stream().filter(r -> r.contains("/sendLoginToken")).count() == 4);
        confirmation.findViewById(R.id.button_cancel).performClick();
        assertTrue(confirmation.isFinishing());
    }

    /** The answer to the request that the screen sent has come back: its progress dialog is gone. */
    private static void waitForTheAnswer() {
        // getLatestDialog must not be null here, so a dialog must have been shown before this is
        // called.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Presses the button and leaves the screen while the server is down: a toast still tells of the failure. */
    private static void pressAndLeaveWhileTheServerIsDown(ActivityController<?> screen, int buttonId) throws IOException {
        whileTheServerIsDown(() -> {
            // The click comes before leave(screen), so the request is already running when the
            // screen is left.
            screen.get().findViewById(buttonId).performClick();
            leave(screen);
            idleUntil(() -> app().getString(R.string.err_unknown).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void leavingTheConfirmationWhileTheCodeIsConfirmedOrSentAgainBreaksNothing() throws Exception {
        sServer.setUser(MSISDN, ACTIVE, 3, 2, "2099/12/31");
        enter(launch(), "11", "987654321");
        ActivityController<ConfirmationActivity> confirmation = waitAndStartNextController(ConfirmationActivity.class);
        confirm(confirmation.get(), smsCode());
        // The code is right, but the screen is left before the answer arrives. Once the answer
        // comes back, no next activity is started.
        leave(confirmation);
        waitForTheAnswer();
        assertNull(shadowOf(app()).getNextStartedActivity());

        enter(launch(), "11", "987654321");
        // The same screen is reached again, now with the server down, and the resend link is
        // pressed.
        pressAndLeaveWhileTheServerIsDown(waitAndStartNextController(ConfirmationActivity.class), R.id.textView_resend_confirmation_code);
    }

    @Test
    public void leavingTheHowToWhileTheSubscriptionIsAskedForBreaksNothing() throws Exception {
        enter(launch(), "11", "987654321");
        ActivityController<HowToActivity> howTo = waitAndStartNextController(HowToActivity.class);
        // Subscribing and then leaving how-to: the answer that comes back starts no confirmation.
        howTo.get().findViewById(R.id.button_subscribe).performClick();
        leave(howTo);
        waitForTheAnswer();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The same press with the server down still ends in the err_unknown toast after the screen
        // is gone.
        enter(launch(), "11", "987654321");
        pressAndLeaveWhileTheServerIsDown(waitAndStartNextController(HowToActivity.class), R.id.button_subscribe);
    }

    @Test
    public void aSubscriptionEndsOnTheResultScreenWhoseOkOpensTheMainScreen() throws Exception {
        // An unregistered number goes through how-to and subscribes. The right code then gives the
        // t_051 result title and a stored login.
        ConfirmationActivity confirmation = confirmation(launch(), UserType.NON_REGISTERED.getIntValue());

        confirm(confirmation, smsCode());
        ConfirmResultActivity result = waitAndStartNext(ConfirmResultActivity.class);
        assertEquals(result.getString(R.string.t_051),
                ((TextView) result.findViewById(R.id.textView_result_title)).getText().toString());
        assertTrue(LoginPrefs.isLoggedIn(app()));

        // Here OK starts MainActivity, unlike the wrong-code result, whose OK only closes the
        // screen.
        result.findViewById(R.id.button_ok).performClick();
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void aDisabledUserIsToldSoBeforeTheMainScreen() throws Exception {
        ConfirmationActivity confirmation = confirmation(launch(), UserType.DISABLED.getIntValue());

        confirm(confirmation, smsCode());
        // DISABLED leads first to DisabledUserActivity. Its OK starts MainActivity with
        // checkDisabledUser true, and the main screen then shows t_075.
        DisabledUserActivity disabled = waitAndStartNext(DisabledUserActivity.class);
        disabled.findViewById(R.id.button_ok).performClick();
        MainActivity main = startNext(MainActivity.class);

        assertTrue(main.getIntent().getBooleanExtra("checkDisabledUser", false));
        assertEquals(main.getString(R.string.t_075), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheMenuClosesTheOpenScreensAndOpensTheLoginWhereANewNumberSubscribes() throws Exception {
        // A different number is stored as logged in. Logout must clear it and close both open
        // screens.
        loggedInAs("21", "912345678");
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = startNext(SettingsActivity.class);

        shadowOf(settings).clickMenuItem(R.id.action_logout);
        idle();

        assertFalse(LoginPrefs.isLoggedIn(app()));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        Intent login = shadowOf(app()).getNextStartedActivity();
        // The logout intent names an activity alias, so the test resolves it and checks that its
        // targetActivity is LoginActivity.
        ActivityInfo target = app().getPackageManager().resolveActivity(login, 0).activityInfo;
        assertEquals(LoginActivity.class.getName(), target.targetActivity);

        // The login screen is built from that very intent, and a new, unregistered number
        // subscribes through it and reaches MainActivity.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        confirm(confirmation(loginScreen, UserType.NON_REGISTERED.getIntValue()), smsCode());
        waitAndStartNext(ConfirmResultActivity.class).findViewById(R.id.button_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestLogsInFromTheMenu() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = startNext(SettingsActivity.class);

        shadowOf(settings).clickMenuItem(R.id.action_login);

        assertTrue(settings.isFinishing());
        Intent login = shadowOf(app()).getNextStartedActivity();
        // The guest's login intent carries FLAG_ACTIVITY_CLEAR_TOP. The login screen built from it
        // does not finish at once, unlike with a stored login.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertFalse(loginActivity.isFinishing());
    }
}
