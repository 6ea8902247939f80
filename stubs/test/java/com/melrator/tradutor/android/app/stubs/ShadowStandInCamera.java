/*
 * Stand-in for the device's camera. Robolectric's ShadowCamera hands the jpeg callback an empty
 * array; this one hands it the JPEG bytes it was given by a test, so a photo goes through
 * CameraView and CameraFragment as it does on a phone.
 */
package com.melrator.tradutor.android.app.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowStandInCamera extends ShadowCamera {

    private static byte[] sJpeg = new byte[0];

    @RealObject
    private Camera mCamera;

    /** The photo the next takePicture hands over. */
    public static void setJpeg(byte[] jpeg) {
        sJpeg = jpeg;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, mCamera);
        }
        if (jpeg != null) {
            // All three callbacks run before takePicture returns, unlike Android's Camera, which
            // delivers them later on its event thread.
            jpeg.onPictureTaken(sJpeg.clone(), mCamera);
        }
    }
}
