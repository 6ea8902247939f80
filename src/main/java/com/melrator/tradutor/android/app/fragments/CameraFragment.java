/*
 * Drives a photo capture and upload flow. The camera view takes a picture, and the picture
 * callback saves a full image and a thumbnail under the activity's external files directory, then
 * swaps the take-photo controls for accept and cancel controls. Accepting uploads the full image
 * through the app's API service and, when a result arrives, opens a DetailsFragment with the
 * returned tags and both file paths; cancelling deletes both files and reopens the camera. A
 * sensor orientation listener, enabled between onResume and onPause, tracks the latest portrait or
 * landscape reading, which is copied when a picture arrives. The accept and cancel handlers read
 * mPicturePath and mThumbPath, which only the picture callback sets.
 */
package com.melrator.tradutor.android.app.fragments;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.activities.MainActivity;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.cons.StatusCode;
import com.melrator.tradutor.android.app.interfaces.Orientation;
import com.melrator.tradutor.android.app.interfaces.Sound;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.loginmodule.login.utils.DataUtils;
import com.melrator.tradutor.android.app.model.ResultMessage;
import com.melrator.tradutor.android.app.model.gsearch.Picture;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.utils.ImageUtils;
import com.melrator.tradutor.android.app.utils.Logger;
import com.melrator.tradutor.android.app.utils.StringUtils;
import com.melrator.tradutor.android.app.utils.Utils;
import com.melrator.tradutor.android.app.views.CameraView;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class CameraFragment extends AbstractFragment {

    /**
     * These fields are package-private so the view injector in this package can assign them;
     * ButterKnife.inject fills them in onCreateView.
     */
    @InjectView(R.id.container_take_photo)
    ViewGroup mTakePhotoContainer;
    @InjectView(R.id.container_after_photo)
    ViewGroup mAfterPhotoContainer;
    @InjectView(R.id.cameraView)
    CameraView mCameraView;
    @InjectView(R.id.imageView_picture)
    ImageView mPictureImageView;

    @InjectView(R.id.container_camera)
    ViewGroup mCameraContainer;

    /**
     * mThumbPath and mPicturePath are set together for each picture from one random UUID, for
     * example <files dir>/<uuid>_thumbnail.jpg and <files dir>/<uuid>.jpg. Each new picture
     * replaces both.
     */
    private String mThumbPath;
    private String mPicturePath;
    /**
     * The value of mOrientationHelper frozen when a picture arrives, so later rotation does not
     * change what is saved with the thumbnail and the Picture record.
     */
    private String mOrientation;
    /**
     * Stays null until a sensor reading first falls inside a portrait or landscape band.
     */
    private String mOrientationHelper;

    /**
     * Built on the application context, so the listener is not bound to the activity. It runs only
     * between enable in onResume and disable in onPause.
     */
    private OrientationEventListener mOrientationListener = new OrientationEventListener(App.getInstance(),
            SensorManager.SENSOR_DELAY_UI) {

        @Override
        public void onOrientationChanged(int orientation) {

            // Readings between the bands, such as 45 or 180 degrees, and the unknown value -1
            // reported when the device lies flat, match neither test and keep the previous value.
            if (isLandscape(orientation)) {
                mOrientationHelper = Orientation.LANDSCAPE;
            } else if (isPortrait(orientation)) {
                mOrientationHelper = Orientation.PORTRAIT;
            }
        }
    };

    /**
     * A failed upload caused by a SocketException is resent up to this many extra times, so at
     * most four uploads go out for one accept.
     */
    private static final int MAX_REQUESTS = 3;
    /**
     * Counts the retries for the current accept. It goes back to 0 on success, on a no-credits
     * reply and once the retries run out.
     */
    private int mRequestsCounter;

    /**
     * Half-width in degrees of each band tested by isLandscape and isPortrait.
     */
    private static final int THRESHOLD = 30;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    public CameraFragment() {
        // Empty fragment constructor
    }

    /**
     * Passed to takePicture; its empty onShutter does nothing on the shutter event.
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    /**
     * Receives the captured image bytes. It snapshots the orientation, writes the corrected full
     * image and a square thumbnail, shows the image and switches to the accept and cancel
     * controls.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // Copied first, so the thumbnail file and the later Picture record both use the
            // orientation at capture time.
            mOrientation = mOrientationHelper;

            String filename = UUID.randomUUID().toString();
            mPicturePath = String.format(getActivity().getExternalFilesDir(null) + "/%s.jpg", filename);
            mThumbPath = String.format(getActivity().getExternalFilesDir(null) + "/%s_thumbnail.jpg", filename);

            // Save data to file, correct rotation and display image
            final Bitmap bitmap = ImageUtils.saveAndCorrectBitmap(App.getInstance(), data, mPicturePath);

            // Save a thumbnail of the picture too
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap,
                    Constants.Thumbs.SIZE, Constants.Thumbs.SIZE);

            // The thumbnail is cut from the corrected in-memory bitmap, not read back from disk,
            // and is saved with the captured orientation.
            ImageUtils.saveBitmap(thumbnail, mThumbPath,
                    mOrientation);

            mPictureImageView.setImageDrawable(new BitmapDrawable(bitmap));

            // showAfterPhotoControls also closes the camera, so the preview stops while the
            // captured image is on screen.
            showAfterPhotoControls();

        }
    };

    /**
     * Called when the fragment has been created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the fragment's view and injects its references.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_camera, container, false);

        // Must follow inflation: inject searches this view for the required ids and throws on any
        // that is missing.
        ButterKnife.inject(this, view);

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Called when the fragment's activity has been created and this fragment's view hierarchy
     * instantiated. This is called after
     * {@link #onCreateView(final android.view.LayoutInflater,
     * ViewGroup,
     * android.os.Bundle)}.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refresh custom actionbar
        setHasBackButton(true);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released on every pause and reopened in onResume, so it is not held while
        // the fragment is in the background.
        if (mCameraView != null)
            mCameraView.closeCamera();
        mOrientationListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isCameraOpen check avoids opening camera 0 again when it is still open.
        if (mCameraView != null && !mCameraView.isCameraOpen())
            mCameraView.safeCameraOpen(0, true);
        mOrientationListener.enable();
    }

    /**
     * Method used for [re]initializing the UI.
     */
    @Override
    protected void initUi(View view) {


    }

    /**
     * Method used for initializing listeners to the views (they can be just listeners
     * - no logic).
     */
    @Override
    protected void initListeners() {
    }

    /**
     * Method used for initializing data objects.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected String getName() {
        return Constants.FragmentNames.CAMERA_FRAGMENT;
    }

    @OnClick(R.id.button_take_photo)
    public void onTakePhoto() {
        takePicture();
    }

    @OnClick(R.id.button_accept)
    public void onAcceptPhoto() {

        // These credits only feed the progress dialog text; the stored count is decreased only
        // after a successful reply.
        final UserStatus userStatus = LoginPrefs.getUserStatus(getActivity());
        final int numCredits = userStatus.getNumberOfCredits();

        showProgressDialog(getString(R.string.t_093),
                StringUtils.constructAndGetRemainingPhotos(getActivity(), numCredits));

        // Uses the path set by the last picture callback. The upload sends the full image, not the
        // thumbnail.
        final File file = new File(mPicturePath);
        final TypedFile picture = new TypedFile("image/jpeg", file);
        final String msisdn = LoginPrefs.getMsisdn(App.getInstance()
                .getApplicationContext());
        final String deviceId = Utils.getAndroidID(App.getInstance()
                .getApplicationContext());
        // The group id comes from resources and is sent with the phone number and the Android ID.
        final int groupId = getResources().getInteger(R.integer.api_group_id);

        // Send the request to the server
        App.getInstance()
                .getPictionaryApiService()
                .requestCamFind(picture, groupId, msisdn,
                        deviceId, new Callback<ResultMessage>() {

                            @Override
                            public void success(ResultMessage message, Response response) {

                                // If Activity is null, fragment is detached already
                                if (getActivity() != null) {

                                    // Only a MainActivity can mark the request as cancelled; with
                                    // any other activity the result is always handled.
                                    if (getActivity() instanceof MainActivity) {

                                        final MainActivity act = (MainActivity) getActivity();

                                        // Check if the request has been canceled
                                        if (act.shouldCancelRequest()) {

                                            // Don't show anything ! Request cancelled
                                            return;
                                        }
                                    }

                                    // Reset requests counter
                                    mRequestsCounter = 0;

                                    // A null body skips the credit decrement and the details
                                    // screen, but still reaches hideProgressDialog below.
                                    if (message != null) {


                                        // Decrease the user's camfind credits
                                        LoginPrefs.decreaseCamFindCredits(getActivity());

                                        // Create item with the picture
                                        final StoreItem item = new StoreItem();
                                        item.setTags(message.getTags());

                                        List<Picture> list = new ArrayList<>();
                                        // The item's single Picture entry carries both local file
                                        // paths and the captured orientation.
                                        final Picture pic = new Picture(mThumbPath, mPicturePath, mOrientation);
                                        list.add(pic);

                                        item.setUrls(list);

                                        final Bundle extras = new Bundle();
                                        extras.putParcelable(Constants.Extras.PIC_DETAILS, item);
                                        extras.putBoolean(Constants.Extras.FOR_NEW_ITEM, true);
                                        final DetailsFragment fragment =
                                                DetailsFragment.newInstance(extras);

                                        // Show the fragment and add it to the backstack
                                        showFragment(R.id.main_container, fragment, true);

                                        // Play sound
                                        Utils.playSound(App.getInstance(), Sound.GOT_RESULTS);

                                    }

                                    // Runs after the details fragment is shown, and also when the
                                    // body is null.
                                    hideProgressDialog();

                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {

                                if (getActivity() != null) {
                                    hideProgressDialog();

                                    // Only a reply with the NO_CREDITS status takes this branch.
                                    // Errors without a response go to the retry branch.
                                    if (retrofitError != null && retrofitError.getResponse() != null
                                            && retrofitError.getResponse().getStatus() == StatusCode.NO_CREDITS) {

                                        mRequestsCounter = 0;

                                        // User can't request anything
                                        final UserStatus status = LoginPrefs.getUserStatus(getActivity());

                                        // The toast is chosen in order: a guest session first,
                                        // then a disabled account, otherwise t_076 formatted with
                                        // getDateDifferenceFromToday for the next billing date.
                                        if (Session.getInstance().isGuest()) {
                                            Utils.doToast(getActivity(), getString(R.string.t_074));
                                        } else if (status.getUserStatus() == UserType.DISABLED.getIntValue()) {
                                            Utils.doToast(getActivity(), getString(R.string.t_075));
                                        } else {
                                            final Date billingDate = LoginPrefs.getNextBillingDate(getActivity());
                                            final int daysToTheMonth = Utils.getDateDifferenceFromToday(billingDate);
                                            Utils.doToast(getActivity(), String.format(getString(R.string.t_076), daysToTheMonth));
                                        }

                                        // Request information about user status
                                        final String msisdn = LoginPrefs.getMsisdn(getActivity());
                                        final String platform = com.melrator.tradutor.android.app.loginmodule.login.cons.Constants.OS;
                                        final String deviceName = com.melrator.tradutor.android.app.loginmodule.login.utils.Utils.getDeviceName();
                                        final String osVersion = Build.VERSION.RELEASE;
                                        final String deviceId = com.melrator.tradutor.android.app.loginmodule.login.utils.Utils.getAndroidID(getActivity());

                                        // The status refresh is sent only when the stored credit
                                        // count is zero or below.
                                        if (status.getNumberOfCredits() <= 0)
                                            DataUtils.requestUserStatus(getActivity(), msisdn, platform, deviceName, osVersion, deviceId);

                                    } else {

                                        // Only network errors caused by a SocketException are
                                        // retried. HTTP errors and other failures go straight to
                                        // the toast.
                                        if (retrofitError.isNetworkError() && retrofitError.getCause() instanceof SocketException) {

                                            // Trace: at counts 0, 1 and 2 the counter is
                                            // incremented and the upload is resent; at 3 the test
                                            // fails, the counter resets and the toast shows. Each
                                            // retry calls onAcceptPhoto again, which reopens the
                                            // progress dialog that this handler just hid.
                                            if (mRequestsCounter < MAX_REQUESTS) {
                                                // Increase counter until max requests has been reached
                                                mRequestsCounter++;
                                                onAcceptPhoto();
                                                return;
                                            }
                                        }

                                        // Reset requests counter
                                        mRequestsCounter = 0;

                                        Utils.doToast(App.getInstance().getApplicationContext(), R.string.t_124);

                                    }

                                    // Retries return before this line, so only final failures and
                                    // no-credits replies are logged.
                                    Logger.doLog(retrofitError);

                                }


                            }
                        }
                );

    }

    @OnClick(R.id.button_cancel)
    public void onCancelPhoto() {

        // Show take photo controls
        showTakePhotoControls();
        // showAfterPhotoControls closed the camera, so it is reopened here for the next shot.
        if (mCameraView != null)
            mCameraView.safeCameraOpen(0, true);

        Utils.doToast(getActivity(), getString(R.string.t_084));

        // Clear image view
        mPictureImageView.setImageDrawable(null);

        // Delete the photo and thumbnail saved to storage
        final File photo = new File(mPicturePath);
        final File thumb = new File(mThumbPath);

        // Each file is deleted only if it exists; the result of delete is not checked.
        if (photo.exists())
            photo.delete();

        if (thumb.exists())
            thumb.delete();

    }

    /**
     * ValueAnimator and View.setAlpha need API 11, which is why the animated branch carries this
     * annotation and is skipped when Utils.isGingerbread() is true.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showTakePhotoControls() {

        // Showing the photo take controls
        if (!Utils.isGingerbread()) {

            // Show the fade animation
            final ValueAnimator fadeAnim = ValueAnimator.ofFloat(1f, 0f);
            // The animation runs from 1 to 0. The after-photo controls fade out while the
            // take-photo controls fade in. mAfterPhotoContainer is hidden once its alpha reaches 0,
            // so its controls take no touches.
            fadeAnim.setDuration(400L);

            // Make sure take photo controls are visible
            mTakePhotoContainer.setVisibility(View.VISIBLE);

            // Make sure photo controls have alpha on
            mAfterPhotoContainer.setAlpha(1f);

            fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Trace: at value 0.25 the after-photo container has alpha 0.25 and the
                    // take-photo container 0.75; at 0 the after-photo container becomes GONE.
                    float value = (Float) valueAnimator.getAnimatedValue();
                    mAfterPhotoContainer.setAlpha(value);
                    mAfterPhotoContainer.setVisibility(value > 0f ? View.VISIBLE : View.GONE);
                    mTakePhotoContainer.setAlpha(1f - value);
                }
            });


            fadeAnim.start();

        } else {
            // Old devices just need a visibility
            mTakePhotoContainer.setVisibility(View.VISIBLE);
            mAfterPhotoContainer.setVisibility(View.GONE);

        }
    }

    /**
     * Closes the camera first, then shows the accept and cancel controls.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showAfterPhotoControls() {

        // Stop camera preview
        if (mCameraView != null)
            mCameraView.closeCamera();

        // Showing the after photo controls
        if (!Utils.isGingerbread()) {

            // Show the fade animation
            final ValueAnimator fadeAnim = ValueAnimator.ofFloat(1f, 0f);
            // This is the mirror image of showTakePhotoControls: the after-photo controls go from
            // alpha 0 to 1, and the take-photo controls go from 1 to 0. mTakePhotoContainer is
            // hidden once its alpha reaches 0.
            fadeAnim.setDuration(400L);

            // Make sure take photo controls have alpha on
            mTakePhotoContainer.setAlpha(1f);

            // Made visible before the animation starts, so its fade-in can be seen; the first
            // update sets its alpha near 0.
            mAfterPhotoContainer.setVisibility(View.VISIBLE);

            fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Trace: at value 0.75 the after-photo alpha is 0.25 and the take-photo alpha
                    // is 0.75; at 0 the take-photo container becomes GONE.
                    float value = (Float) valueAnimator.getAnimatedValue();
                    mAfterPhotoContainer.setAlpha(1f - value);
                    mTakePhotoContainer.setAlpha(value);
                    mTakePhotoContainer.setVisibility(value > 0f ? View.VISIBLE : View.GONE);
                }
            });


            fadeAnim.start();

        } else {
            // Old devices just need a visibility
            mTakePhotoContainer.setVisibility(View.GONE);
            mAfterPhotoContainer.setVisibility(View.VISIBLE);

        }
    }


    private void takePicture() {

        // Without an injected camera view nothing is taken, and the picture callback never runs.
        if (mCameraView != null)
            mCameraView.takePicture(mShutterCallback, null, mPictureCallback);

    }

    /**
     * Get status bar height
     *
     * @return the distance between the visible frame top and the content view top
     */
    public int statusBarHeight() {

        // Example: a visible frame top of 75 and a content view top of 0 give 75. Math.abs keeps
        // the result from going negative whichever value is larger.
        Rect rectangle = new Rect();
        final Window win = getActivity().getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = win.findViewById(android.R.id.content).getTop();

        return Math.abs(statusBarHeight - contentViewTop);
    }

    private boolean isLandscape(int orientation) {

        // With THRESHOLD 30 the landscape bands are 60 to 120 and 240 to 300 degrees inclusive, so
        // 100 and 250 count as landscape and 59 does not.
        return (orientation >= 90 - THRESHOLD && orientation <= 90 + THRESHOLD)
                || (orientation >= 270 - THRESHOLD && orientation <= 270 + THRESHOLD);
    }

    private boolean isPortrait(int orientation) {

        // The portrait bands are 330 to 360 and 0 to 30 degrees. Upside-down readings near 180 are
        // not portrait and leave the previous value in place.
        return (orientation >= 360 - THRESHOLD && orientation <= 360) || (orientation >= 0 && orientation <= 0 + THRESHOLD);
    }

}
