/*
 * A SurfaceView that keeps at most one open Camera and draws its preview on its own surface.
 * safeCameraOpen replaces any camera already open, and the preview is started both after opening
 * and when the surface is created, so it begins whichever of the two comes last. The camera stays
 * held until closeCamera releases it, and takePicture does nothing while none is open.
 */
package com.melrator.tradutor.android.app.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melrator.tradutor.android.app.utils.Logger;

import java.io.IOException;

/**
 * Shows the preview of the device's camera and takes the pictures.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    /**
     * Whether the last safeCameraOpen asked for a preview; checked again when the surface appears.
     */
    private boolean mShowPreview;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Opens the camera, releasing the one still open, and starts its preview when asked to.
     *
     * @return true when the camera could be opened
     */
    public boolean safeCameraOpen(int cameraId, boolean showPreview) {
        closeCamera();
        mShowPreview = showPreview;
        try {
            // Camera.open throws RuntimeException when the camera is in use or missing; mCamera
            // then stays null from closeCamera, and false is returned.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.doLogException(e);
        }
        startPreview();
        return mCamera != null;
    }

    public boolean isCameraOpen() {
        return mCamera != null;
    }

    public void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Nulling it turns later calls to closeCamera, takePicture and startPreview into
            // no-ops.
            mCamera = null;
        }
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                            Camera.PictureCallback jpeg) {
        if (mCamera != null) {
            mCamera.takePicture(shutter, raw, jpeg);
        }
    }

    private void startPreview() {
        if (mCamera != null && mShowPreview) {
            try {
                mCamera.setPreviewDisplay(getHolder());
                mCamera.startPreview();
            } catch (IOException e) {
                Logger.doLogException(e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
