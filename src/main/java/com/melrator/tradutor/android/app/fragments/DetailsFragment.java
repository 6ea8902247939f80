/*
 * Shows one stored item's picture and its tag text, and offers actions on it. onCreate reads the
 * item and a new-item flag from the arguments. onCreateView injects the views and calls initUi,
 * which hides the save button for existing items and then calls initData to choose how the first
 * picture is displayed and to build the title from the tags. Remote images show a full-screen
 * progress dialog that the shared loading listener closes, and a failed load also pops this
 * screen. Click handlers toggle the native-language text, save the item, open the translation
 * site, or, after network and credit checks, replace this screen with the camera.
 */
package com.melrator.tradutor.android.app.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.interfaces.Orientation;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.model.PictionaryStorageHelper;
import com.melrator.tradutor.android.app.model.Tag;
import com.melrator.tradutor.android.app.model.gsearch.Picture;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.utils.ImageUtils;
import com.melrator.tradutor.android.app.utils.Utils;
import com.melrator.tradutor.android.app.views.FullScreenProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;
import java.util.List;

/**
 * Fragment for Item details, load the image, the title and allow to translate, open
 * Google Translate, etc.
 *
 */
public class DetailsFragment extends AbstractFragment {

    /**
     * The four views below are bound by ButterKnife.inject in onCreateView, so they are null until
     * then and cannot be used from onCreate.
     */
    @InjectView(R.id.imageView_picture)
    ImageView mItemImageView;

    @InjectView(R.id.textView_item_title)
    TextView mItemTitleTextView;

    @InjectView(R.id.textView_translation)
    TextView mTranslationTagTextView;

    @InjectView(R.id.button_save)
    ImageButton mSaveButton;

    /**
     * Item whose first picture and tags are shown; onCreate sets it from the arguments, and it
     * stays null when no arguments were supplied.
     */
    StoreItem mStoreItem;
    /**
     * Options shared by every displayImage call here: images are cached in memory and on disc and
     * use EXACTLY scaling.
     */
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * True when the screen is shown for an item that is not yet saved; it decides whether the
     * inherited menu is built and whether the save button stays visible.
     */
    private boolean mForNewItem;

    /**
     * Created in initUi each time the view is built, and used only for remote image loads.
     */
    private FullScreenProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // The key must hold a StoreItem, or the cast throws; a missing key leaves the field
            // null.
            mStoreItem = (StoreItem) args.get(Constants.Extras.PIC_DETAILS);
            // getBoolean returns false when the flag is absent, so a missing flag is treated as an
            // existing item.
            mForNewItem = args.getBoolean(Constants.Extras.FOR_NEW_ITEM);
        }

        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only new items get the inherited menu inflation; for existing items the menu stays
        // empty, even though setHasOptionsMenu is called later.
        if (mForNewItem) {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picture_detail, container, false);
        // Injection must come before initUi, because initUi and initData read the injected views.
        ButterKnife.inject(this, rootView);
        initUi(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        setHasBackButton(true);
    }

    @Override
    protected String getName() {
        return Constants.FragmentNames.DETAILS_FRAGMENT;
    }

    @Override
    protected void initUi(View rootView) {
        mProgressDialog = new FullScreenProgressDialog(getActivity());

        if (!mForNewItem) mSaveButton.setVisibility(View.GONE);
        initData();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Attached only to remote loads in initData. Both outcomes close the progress dialog opened
     * just before the load, and a failure also pops the back stack, so the user returns to the
     * previous screen instead of seeing an empty image.
     */
    private SimpleImageLoadingListener mImageLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            dismissLoadingProgressDialog();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            dismissLoadingProgressDialog();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    @Override
    protected void initData() {
        // Only the first URL is shown; an empty list throws here.
        Picture picture = mStoreItem.getUrls().get(0);

        String imagePath = picture.getImage();

        // An empty or null image path leaves both the picture and the title unset, because the tag
        // handling below is also inside this check.
        if (!TextUtils.isEmpty(imagePath)) {
            // its a local image.
            if (imagePath.startsWith("/")) {
                // Rotate the bitmap if necessary
                Bitmap bitmap = ImageUtils.getBitmapFromPath(imagePath);

                // Only local files consult the stored orientation; remote and resource images are
                // shown as they are.
                String orientation = picture.getOrientation();
                if (!TextUtils.isEmpty(orientation) && orientation.equals(Orientation.LANDSCAPE)) {
                    // Landscape pictures are rotated back by 90 degrees.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-90.0f);

                    // Applying the matrix yields a new bitmap with width and height swapped, for
                    // example 1280x720 becomes 720x1280; the final true requests filtering during
                    // the transform.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    mItemImageView.setImageBitmap(bitmap);
                    mItemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                } else {
                    mImageLoader.displayImage("file://" + imagePath, mItemImageView, mDisplayImageOptions);
                }

            } else if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                // Remote image.
                showLoadingProgressDialog();
                mImageLoader.displayImage(imagePath, mItemImageView, mDisplayImageOptions, mImageLoadingListener);
            } else {
                // Any other path is taken as a drawable resource name and resolved by name through
                // Utils.getResourceIdentifier.
                mItemImageView.setImageResource(Utils.getResourceIdentifier(getActivity(), picture.getImage()));
                mItemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            List<Tag> tags = mStoreItem.getTags();

            // The title uses at most the first two tags' translations, with hyphens turned into
            // spaces; for example, "ice-cream" and "big" give "ice cream big", and any further
            // tags are ignored.
            if (tags.size() > 1) {
                String firstTag = tags.get(0).getTranslate().replace("-", " ");
                String secondTag = tags.get(1).getTranslate().replace("-", " ");

                String tagLabel = String.format("%s %s", firstTag, secondTag);
                mItemTitleTextView.setText(tagLabel);
            } else {
                String tag = tags.get(0).getTranslate().replace("-", " ");
                mItemTitleTextView.setText(tag);
            }
        }
    }

    /**
     * Opens the translation site through a VIEW intent on its http URL, handled by whatever app
     * the system picks.
     */
    @OnClick(R.id.google_credits)
    public void onGoogle() {
        String url = "http://translate.google.com";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @OnClick(R.id.button_save)
    public void onSave() {
        // Save asynchronously, then pop back two screens
        PictionaryStorageHelper.getInstance().saveStoreItemAsync(mStoreItem);
        // popBackStack is asynchronous, so both pops run after this handler returns; the save is
        // started but not awaited before leaving.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().popBackStack();
        Utils.doToast(getActivity(), R.string.t_127);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @OnClick(R.id.button_translate)
    public void onTranslate() {
        // A second press hides the text; INVISIBLE keeps its layout space, so the rest of the
        // screen does not shift.
        if (mTranslationTagTextView.getVisibility() == View.VISIBLE) {
            mTranslationTagTextView.setVisibility(View.INVISIBLE);
        } else {
            List<Tag> tags = mStoreItem.getTags();
            if (tags.size() > 0) {
                // The first two tags' native texts, joined as the title joins their translations.
                String translatedFirstTag = tags.get(0).getNative();
                mTranslationTagTextView.setText(translatedFirstTag);

                if (tags.size() > 1) {
                    mTranslationTagTextView.setText(String.format("%s %s", translatedFirstTag, tags.get(1).getNative()));
                }
            }

            // The animation path runs only when Utils.isGingerbread is false; otherwise the text
            // is simply made visible.
            if (!Utils.isGingerbread()) {
                AnimatorSet firstTagAnimSet = new AnimatorSet();

                // Scale and alpha run together from 0 to 1 over 400 ms with a bounce, so the text
                // grows from nothing into place; visibility is set before start so the animated
                // frames are drawn.
                firstTagAnimSet.playTogether(ObjectAnimator.ofFloat(mTranslationTagTextView, "scaleX", 0f, 1f),
                        ObjectAnimator.ofFloat(mTranslationTagTextView, "scaleY", 0f, 1f),
                        ObjectAnimator.ofFloat(mTranslationTagTextView, "alpha", 0f, 1f));
                mTranslationTagTextView.setVisibility(View.VISIBLE);
                firstTagAnimSet.setDuration(400);
                firstTagAnimSet.setInterpolator(new BounceInterpolator());
                firstTagAnimSet.start();

            } else {
                mTranslationTagTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Click the camera button from Details fragment.
     */
    @OnClick(R.id.button_camera)
    public void onCamera() {
        // The application context serves the connectivity check and the toast, so neither needs
        // the fragment's activity.
        Context context = App.getInstance().getApplicationContext();
        if (!Utils.hasActiveNetworkConnection(context)) {
            Utils.doToast(context, R.string.t_073);
            return;
        }

        // The stored status decides access: a null status or zero credits block the camera, and
        // the message then depends on the session type.
        UserStatus userStatus = LoginPrefs.getUserStatus(getActivity());


        // Check if user has credits to use camera.
        if (userStatus == null || userStatus.getNumberOfCredits() <= 0) {
            // check if is a guest user or is a disabled user.
            if (Session.getInstance().isGuest()) {
                // Guests get a dialog whose positive button finishes the hosting activity and
                // whose negative button only closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.t_074))
                        .setPositiveButton(R.string.t_152_1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton(R.string.t_143, null)
                        .show();
            } else {
                if (userStatus.getUserStatus() == UserType.DISABLED.getIntValue()) {
                    Utils.doToast(getActivity(), getString(R.string.t_075));
                } else {
                    // An enabled user without credits is told the day difference to the next
                    // billing date, which fills the message's format placeholder.
                    Date nextBillingDayDate = LoginPrefs.getNextBillingDate(getActivity());
                    int diff = Utils.getDateDifferenceFromToday(nextBillingDayDate);
                    Utils.doToast(getActivity(), String.format(getString(R.string.t_076), diff));
                }
            }
        } else {
            // With credits, this screen is popped first and the camera fragment is then shown in
            // the main container, with true passed as showFragment's last argument.
            getActivity().getSupportFragmentManager().popBackStack();
            showFragment(R.id.main_container, CameraFragment.newInstance(), true);
        }
    }


    /**
     * The arguments must hold the StoreItem under Constants.Extras.PIC_DETAILS; initData needs
     * it and cannot run without it.
     */
    public static DetailsFragment newInstance(Bundle arguments) {
        DetailsFragment detailsFragment = new DetailsFragment();
        detailsFragment.setArguments(arguments);
        return detailsFragment;
    }

    private void showLoadingProgressDialog() {
        // An empty message is passed, so the dialog shows progress without text.
        mProgressDialog.show("");
    }

    private void dismissLoadingProgressDialog() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }
}
