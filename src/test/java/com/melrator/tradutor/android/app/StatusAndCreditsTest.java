package com.melrator.tradutor.android.app;

import static org.junit.Assert.assertEquals;

import com.melrator.tradutor.android.app.activities.MainActivity;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job 8: the user's status and credits, as the prefs keep them.
 */
public class StatusAndCreditsTest extends AppTestCase {

    /**
     * The msisdn the tests expect after loggedInAs("11", "987654321"): 55, then the area code 11,
     * then the number, as theMsisdnIsGuestUntilTheUserLogsIn asserts.
     */
    private static final String MSISDN = "5511987654321";

    /** The date that many days from today, as the server writes validUntil. */
    private static String day(int fromToday) {
        // 86400000 ms is one day, and the long literal makes the product long, so large offsets
        // don't overflow int; day(-1) formats yesterday's date in the default time zone, e.g. one
        // day before today as yyyy/MM/dd.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /**
     * Saves a status through LoginPrefs and returns what the prefs read back, so a test sees any
     * rule applied on save or read (such as expiry) instead of its own input.
     */
    private static UserStatus saved(UserType type, int credits, int googleCredits, String validUntil) {
        UserStatus status = new UserStatus();
        status.setUserStatus(type.getIntValue());
        status.setNumberOfCredits(credits);
        status.setNumberOfCreditsGoogle(googleCredits);
        status.setValidUntil(validUntil);
        LoginPrefs.saveUserStatus(app(), status);
        return LoginPrefs.getUserStatus(app());
    }

    @Test
    public void theRefreshedStatusIsStoredAndExpiresByItsValidUntil() {
        loggedInAs("11", "987654321");
        // The server says ACTIVE with 5 photo and 6 Google credits but a validUntil of yesterday;
        // the asserts below expect DISABLED, photo credits zeroed and the 6 Google credits kept.
        sServer.setUser(MSISDN, UserType.ACTIVE.getIntValue(), 5, 6, day(-1));

        launch();
        // Waits on AppTestCase's statusSaved check before reading the prefs, so the reads see the
        // launched app's status and not a default.
        idleUntil(AppTestCase::statusSaved);

        UserStatus status = LoginPrefs.getUserStatus(app());
        assertEquals(UserType.DISABLED.getIntValue(), status.getUserStatus());
        assertEquals(0, status.getNumberOfCredits());
        assertEquals(6, status.getNumberOfCreditsGoogle());
    }

    @Test
    public void expiryCancelsAnEndingSubscriptionAndSparesAValidOrUndatedOne() {
        // TOBE_CANCELED three days past its validUntil is expected back as CANCELED.
        assertEquals(UserType.CANCELED.getIntValue(), saved(UserType.TOBE_CANCELED, 4, 4, day(-3)).getUserStatus());

        // Two days before its validUntil, an ACTIVE status keeps its status and its 4 credits.
        UserStatus valid = saved(UserType.ACTIVE, 4, 4, day(2));
        assertEquals(UserType.ACTIVE.getIntValue(), valid.getUserStatus());
        assertEquals(4, valid.getNumberOfCredits());

        // An empty validUntil is expected to count as no expiry date at all.
        UserStatus undated = saved(UserType.ACTIVE, 4, 4, "");
        assertEquals(UserType.ACTIVE.getIntValue(), undated.getUserStatus());
        assertEquals(4, undated.getNumberOfCredits());
    }

    @Test
    public void creditsHaveDefaultsAndNeverGoBelowZero() {
        // With no status saved, one decrement of each kind is followed by reads of 10 photo and 50
        // Google credits.
        LoginPrefs.decreaseCamFindCredits(app());
        LoginPrefs.decreaseGSearchCredits(app());
        assertEquals(10, LoginPrefs.getUserStatus(app()).getNumberOfCredits());
        assertEquals(50, LoginPrefs.getUserStatus(app()).getNumberOfCreditsGoogle());

        saved(UserType.ACTIVE, 1, 1, "");
        // Two decrements from 1: the first reaches 0 and the second is expected to leave 0, not
        // -1.
        for (int i = 0; i < 2; i++) {
            LoginPrefs.decreaseCamFindCredits(app());
            LoginPrefs.decreaseGSearchCredits(app());
        }
        assertEquals(0, LoginPrefs.getUserStatus(app()).getNumberOfCredits());
        assertEquals(0, LoginPrefs.getUserStatus(app()).getNumberOfCreditsGoogle());
    }

    @Test
    public void theMsisdnIsGuestUntilTheUserLogsIn() {
        // Before any login the prefs answer "guest" for the msisdn.
        assertEquals("guest", LoginPrefs.getMsisdn(app()));

        loggedInAs("11", "987654321");
        assertEquals(MSISDN, LoginPrefs.getMsisdn(app()));
    }

    @Test
    public void theRemainingPhotosAreCountedAndDatedForAUser() {
        // The text shows one less than the count passed: 1 gives the t_095_zero_g string, 3 gives
        // "2 photos left".
        assertEquals(app().getString(R.string.t_095_zero_g), StringUtils.constructAndGetRemainingPhotos(app(), 1));
        assertEquals("2 photos left", StringUtils.constructAndGetRemainingPhotos(app(), 3));

        loggedInAs("11", "987654321");
        // Logged in with a validUntil of 2099/12/31, the text adds the date as 31/12/99; 2 gives
        // "1 photo left", and 1 gives the last-photo wording.
        saved(UserType.ACTIVE, 2, 2, "2099/12/31");
        assertEquals("1 photo left until 31/12/99", StringUtils.constructAndGetRemainingPhotos(app(), 2));
        assertEquals("This is your last photo until 31/12/99", StringUtils.constructAndGetRemainingPhotos(app(), 1));
    }

    @Test
    public void withNoPhotoLeftAUserIsToldWhenNewOnesComeOrThatHeIsDisabled() {
        loggedInAs("11", "987654321");
        // No credits of either kind, with a validUntil three days ahead, so the camera click has
        // nothing to spend.
        sServer.setUser(MSISDN, UserType.ACTIVE.getIntValue(), 0, 0, day(3));
        MainActivity main = home();

        main.findViewById(R.id.button_camera).performClick();
        // The toast is expected to be t_076 formatted with the same 3 as the validUntil offset.
        assertEquals(main.getString(R.string.t_076, 3), ShadowToast.getTextOfLatestToast());

        // Once the saved validUntil has passed, the same click is expected to toast t_075 instead.
        saved(UserType.ACTIVE, 0, 0, day(-1));
        main.findViewById(R.id.button_camera).performClick();
        assertEquals(main.getString(R.string.t_075), ShadowToast.getTextOfLatestToast());
    }
}
