/*
 * Takes a photo of a red JPEG through the camera shadow as a guest, then accepts it, cancels it or
 * uploads it while the server is down, and checks the saved files, toasts, requests, visible
 * containers and credits. photoTaken sets up three tests; the fourth goes home without setting a
 * user.
 */
package com.melrator.tradutor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrator.tradutor.android.app.activities.MainActivity;
import com.melrator.tradutor.android.app.fragments.CameraFragment;
import com.melrator.tradutor.android.app.fragments.DetailsFragment;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.stubs.ShadowStandInCamera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/**
 * Job 13: a photo through the camera stand-in, uploaded to the stand-in server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowStandInCamera.class)
public class CameraJobsTest extends AppTestCase {

    @Before
    public void aRedThingBeforeTheCamera() {
        // A 64 by 48 image filled with one red shade, compressed to JPEG at quality 90, is handed
        // to the camera shadow through setJpeg.
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(210, 30, 30));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ShadowStandInCamera.setJpeg(jpeg.toByteArray());
    }

    /** A guest with that many photo credits opens the camera from home and takes a photo. */
    private static MainActivity photoTaken(int credits) {
        // The StandInServer's user is a guest with status 0 (GUEST) and the given photo credits.
        sServer.setUser("guest", UserType.GUEST.getIntValue(), credits, 0, "");
        MainActivity main = home();
        main.findViewById(R.id.button_camera).performClick();
        // The camera opens only when credits were granted; noPhotoCreditLeftKeepsTheCameraClosed
        // checks the opposite case.
        assertTrue(shownFragment(main) instanceof CameraFragment);
        main.findViewById(R.id.button_take_photo).performClick();
        return main;
    }

    private static File[] photos(MainActivity main) {
        return main.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".jpg"));
    }

    @Test
    public void aPhotoIsKeptUploadedAndNamedAndACreditIsSpent() {
        MainActivity main = photoTaken(2);
        // Two files: the photo and its thumbnail.
        assertEquals(2, photos(main).length);

        main.findViewById(R.id.button_accept).performClick();

        idleUntil(() -> shownFragment(main) instanceof DetailsFragment);
        DetailsFragment details = shownFragment(main);
        assertEquals("red", ((TextView) details.getView().findViewById(R.id.textView_item_title)).getText().toString());
        // Two credits before the upload and one after: the accepted photo spends exactly one.
        assertEquals(1, LoginPrefs.getUserStatus(main).getNumberOfCredits());
        assertTrue(received("/PitionaryProxy/DoCamFindRequest?groupID=1&msisdn=guest"));
    }

    @Test
    public void cancelDeletesThePhotoAndItsThumbnail() {
        MainActivity main = photoTaken(1);
        // Advances the looper clock by a second so that the take-photo container has gone before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.container_take_photo).getVisibility());

        main.findViewById(R.id.button_cancel).performClick();

        assertEquals(0, photos(main).length);
        assertEquals(main.getString(R.string.t_084), ShadowToast.getTextOfLatestToast());
        assertFalse(received("DoCamFindRequest"));
        // Another second lets the return to the take-photo state finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.container_after_photo).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_take_photo).getVisibility());
    }

    @Test
    public void theUploadTellsOfNoCreditAndRetriesAServerThatCannotBeReached() throws Exception {
        MainActivity main = photoTaken(1);

        // With the server stopped, accepting ends in the t_124 toast; the helper then starts a new
        // StandInServer on the same port, so the same screen can retry.
        whileTheServerIsDown(() -> {
            main.findViewById(R.id.button_accept).performClick();
            idleUntil(() -> main.getString(R.string.t_124).equals(ShadowToast.getTextOfLatestToast()));
        });

        // The restarted server is a new instance, so the user is set again, now with 0 credits;
        // the retry ends in the t_074 toast, and the camera fragment stays shown.
        sServer.setUser("guest", UserType.GUEST.getIntValue(), 0, 0, "");
        main.findViewById(R.id.button_accept).performClick();
        idleUntil(() -> main.getString(R.string.t_074).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownFragment(main) instanceof CameraFragment);
    }

    @Test
    public void noPhotoCreditLeftKeepsTheCameraClosed() {
        // No setUser here: the server keeps the user that reset() left in startAnew, which this
        // test expects to hold no photo credit.
        MainActivity main = home();

        main.findViewById(R.id.button_camera).performClick();

        assertFalse(shownFragment(main) instanceof CameraFragment);
    }
}
