/*
 * Drives the home screen: a grid of picture items, a search box with tag suggestions, a slide
 * button that animates the grid container up or down, and a camera button gated by network and
 * credits. onCreateView injects the views, restores whether the grid is up and calls initUi, which
 * builds the adapter and calls initData. initData loads items and suggestions, then attaches the
 * listeners. Searches look in local storage first and fall back to a remote search that is retried
 * a few times on socket errors. Long-pressing an item while the grid is up offers deletion through
 * a popup and a confirmation dialog.
 */
package com.melrator.tradutor.android.app.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.adapters.PicsAdapter;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.cons.StatusCode;
import com.melrator.tradutor.android.app.interfaces.Sound;
import com.melrator.tradutor.android.app.loginmodule.login.cons.UserType;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.loginmodule.login.utils.DataUtils;
import com.melrator.tradutor.android.app.model.PictionaryStorageHelper;
import com.melrator.tradutor.android.app.model.gsearch.ResultMessage;
import com.melrator.tradutor.android.app.model.gsearch.WordsRequest;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.model.store.StoreItems;
import com.melrator.tradutor.android.app.model.store.Stores;
import com.melrator.tradutor.android.app.utils.Utils;
import com.melrator.tradutor.android.app.views.FullScreenProgressDialog;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends AbstractFragment {

    /**
     * The text watcher trims any input that splits into more than MAX_WORDS + 1 words, so three
     * words are accepted and the first letter of a fourth is removed as soon as it is typed.
     */
    private static final int MAX_WORDS = 2;
    /**
     * Caps the automatic retries of a remote search after socket failures: the counter climbs 0,
     * 1, 2, 3, so at most four requests are sent for one search.
     */
    private static final int MAX_REQUESTS = 3;
    @InjectView(R.id.textView_take_a_pic_label) TextView mTakeAPicLabelTextView;
    @InjectView(R.id.container_grid) ViewGroup mGridContainer;
    @InjectView(R.id.button_slide) ImageButton mSlideButton;
    @InjectView(R.id.gridView_pictures) GridView mPicsGridView;
    @InjectView(R.id.autoComplete_search) AutoCompleteTextView mAutoCompleteSearchView;
    @InjectView(R.id.main_container) LinearLayout mMainContainer;
    @InjectView(R.id.button_camera) ImageButton mCameraButton;
    private PicsAdapter mPicsAdapter;
    private ArrayAdapter<String> mAutocompleteAdapter;
    private List<StoreItem> mPredefinedItems;
    private List<StoreItem> mAppendedUserItems;
    private boolean mDataAppended;
    /**
     * True while the grid container is raised. It is flipped by toggleGridView and restored from
     * the saved bundle in onCreateView.
     */
    private boolean mIsUp = false;
    /**
     * Set once the settings item is chosen; from then on onSaveInstanceState stores mIsUp.
     */
    private boolean mSaveState;
    private List<String> mSearchItems;
    /**
     * Reset to false in onResume so the focus change caused by requestFocus there only sets it
     * back to true and does not raise the grid.
     */
    private boolean mInitialized;
    /**
     * Read by the popup's dismiss listener: while true, dismissing the popup leaves the item
     * overlays as they are.
     */
    private boolean mAboutToDelete;
    /**
     * Set by the long-press handler and read later by the delete confirmation, so it must be
     * assigned before showDeletePopup runs.
     */
    private StoreItem mSelectedItemForDeletion;
    /**
     * Tapping the search box only raises the grid; it never lowers it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (!mIsUp){
                toggleGridView();
            }
        }
    };
    /**
     * Hides the keyboard and clears every selection overlay before opening the details screen for
     * the tapped item in the main container, with the transaction kept on the back stack.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            hideKeyboard();
            unSelectAllItems();
            StoreItem pic = mPicsAdapter.getItem(pos);
            if (pic != null) {
                Bundle extras = new Bundle();
                extras.putParcelable(Constants.Extras.PIC_DETAILS, pic);
                DetailsFragment detailsFragment = DetailsFragment.newInstance(extras);
                showFragment(R.id.main_container, detailsFragment, true);
            }
        }
    };
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {


        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions from getCount() - 6 up to the end are refused; with 20 items, positions 14
            // to 19 show a toast and cannot be deleted. addPendingData puts user items before the
            // predefined ones, so this tail belongs to the predefined part of the list.
            if (position >= mPicsAdapter.getCount() - 1 - 5){
                Utils.doToast(getActivity(), R.string.t_115);
            }else if (mIsUp){
                unSelectAllItems();
                // unSelectAllItems has just hidden the overlay of every visible child, so this
                // toggle marks the pressed item as the one selected.
                View overlay = view.findViewById(R.id.view_overlay);
                if (overlay.getVisibility() == View.VISIBLE){
                    overlay.setVisibility(View.GONE);
                }else{
                    overlay.setVisibility(View.VISIBLE);
                }
                mSelectedItemForDeletion = mPicsAdapter.getItem(position);
                showDeletePopup();
            }else{
                Utils.doToast(getActivity(), R.string.t_116);
            }
            // Returning true consumes the long press, so the grid does not also deliver an item
            // click for it.
            return true;
        }
    };
    /**
     * Both values start at -1, meaning not yet captured. The first toggleGridView call records the
     * container's resting Y and height here, and later toggles reuse them.
     */
    private int mInitialGridContainerPosY = -1;
    private int mInitialGridContainerHeight = -1;
    /**
     * Choosing a suggestion runs the search with the suggestion text as it is, without the
     * whitespace normalisation the keyboard action applies.
     */
    private AdapterView.OnItemClickListener mOnAutoCompleteItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String itemName = (String) parent.getItemAtPosition(position);
            doSearch(itemName);
        }
    };
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Go action is handled. Returning false leaves the event to the default
            // handling. Whitespace runs are collapsed before searching: "  red   apple " becomes
            // "red apple".
            if (actionId == EditorInfo.IME_ACTION_GO){
                String searchText = v.getText().toString().trim();
                if (!TextUtils.isEmpty(searchText)) {
                    // After trimming, a non-empty text shorter than 2 is a single character, which
                    // is refused with a toast.
                    if (searchText.length() < 2){
                        Utils.doToast(getActivity(), R.string.t_126_1);
                    }else{
                        StringBuilder sb = new StringBuilder();
                        String[] words = searchText.split("\\s+");
                        for (String word : words) {
                            sb.append(word).append(" ");
                        }
                        searchText = sb.toString().trim();
                        doSearch(searchText);
                    }
                }else{
                    hideKeyboard();
                }
            }
            return false;
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            if (!TextUtils.isEmpty(str)) {
                String[] words = str.split("\\s+");
                if (words != null && words.length >= 1) {
                    // A second consecutive trailing space is also removed: "ab  " becomes "ab ".
                    // setText calls this watcher again with the shortened text, and the recursion
                    // stops once neither condition holds.
                    if (words.length > MAX_WORDS + 1 || ( s.charAt(s.length() -1 ) == ' ' && s.length() > 2 && s.charAt(s.length() - 2) == ' ')){
                        mAutoCompleteSearchView.setText(s.subSequence(0, s.length() - 1));
                        mAutoCompleteSearchView.setSelection(mAutoCompleteSearchView.getText().length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private View.OnFocusChangeListener mOnChangeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus raises the grid only when it is down and the view has already been
            // initialised after resume. Every focus change marks it initialised.
            if (!mIsUp && mInitialized) {
                if (hasFocus){
                    toggleGridView();
                }
            }
            mInitialized = true;
        }
    };

    private int mRequestsCounter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSaveState) {
            outState.putBoolean("mIsUp", mIsUp);
        }
    }

    /**
     * Counts decide the route. More than one local match opens the results list, exactly one opens
     * its details, and none starts the remote search. Logged-in tags are searched only when the
     * session is not a guest. The keyboard is hidden in every case.
     */
    private void doSearch(String term) {
        boolean isLoggedIn = !Session.getInstance().isGuest();
        List<StoreItem> results = PictionaryStorageHelper.getInstance().searchForTags(term, isLoggedIn);
        if (results.size() > 1) {
            StoreItems storeItems = new StoreItems();
            storeItems.setItems(results);
            Bundle args = new Bundle();
            args.putParcelable(Constants.Extras.SEARCH_RESULTS, storeItems);
            args.putString(Constants.Extras.SEARCH_TERM, term);
            LocalSearchResultsFragment localSearchResultsFragment = LocalSearchResultsFragment.newInstance();
            localSearchResultsFragment.setArguments(args);
            showFragment(R.id.main_container, localSearchResultsFragment, true);
        } else if (results.size() == 1) {
            StoreItem item = results.get(0);
            if (item != null) {
                Bundle args = new Bundle();
                args.putParcelable(Constants.Extras.PIC_DETAILS, item);
                DetailsFragment detailsFragment = DetailsFragment.newInstance(args);
                showFragment(R.id.main_container, detailsFragment, true);
            }
        } else if (results.size() == 0) {
            doGoogleSearch(term);
        }
        hideKeyboard();
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Injection must come before initUi, since initUi and the methods it calls use the
        // injected fields.
        ButterKnife.inject(this, rootView);
        if (savedInstanceState != null) {
            mIsUp = savedInstanceState.getBoolean("mIsUp");
        } else {
            mIsUp = false;
        }
        initUi(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing mDataAppended lets the next addPendingData call rebuild the user items into the
        // grid.
        mAutoCompleteSearchView.getText().clear();
        mDataAppended = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasBackButton(false);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item starts an action, but true is returned for every item, so no
        // other handler sees menu selections from this fragment.
        if (item.getItemId() == R.id.action_settings) {
            mSaveState = true;
            startSettingsActivity();
        }
        return true;
    }

    @Override
    protected String getName() {
        return Constants.FragmentNames.HOME_FRAGMENT;
    }


    /**
     * The adapter is created before initData because initData fills it and attaches it to the
     * grid. The label font is loaded from assets on each call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override protected void initUi(View rootView) {
        mPicsAdapter = new PicsAdapter(getActivity());
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Handlee-Regular.ttf");
        mTakeAPicLabelTextView.setTypeface(typeFace);
        int textColor = getResources().getColor(android.R.color.black);
        mAutoCompleteSearchView.setTextColor(textColor);
        initData();
    }

    @Override protected void initListeners() {
        mPicsGridView.setOnItemClickListener(mOnItemClickListener);
        mAutoCompleteSearchView.setOnItemClickListener(mOnAutoCompleteItemClick);
        mAutoCompleteSearchView.setOnEditorActionListener(mEditorActionListener);
        mAutoCompleteSearchView.addTextChangedListener(mTextWatcher);
        mPicsGridView.setOnItemLongClickListener(mOnItemLongClickListener);
        mAutoCompleteSearchView.setOnFocusChangeListener(mOnChangeFocusListener);
        mAutoCompleteSearchView.setOnClickListener(mOnClickListener);
    }

    /**
     * Order matters here. The grid first shows the preloaded guest items, then addPendingData may
     * replace them with stored user items followed by those same predefined items. Listeners are
     * attached only after the data is in place.
     */
    @Override protected void initData() {
        Stores preloadedStore = PictionaryStorageHelper.getInstance().getPreloadedStore(App.getInstance().getApplicationContext());
        mPredefinedItems = preloadedStore.getGuestStore();
        mPicsAdapter.setData(mPredefinedItems);
        mPicsGridView.setAdapter(mPicsAdapter);
        setUpAutoComplete();
        addPendingData();
        initListeners();
    }

    private void setUpAutoComplete() {
        // Tags from the logged-in store are included when the session is not a guest. The list is
        // rebuilt after each successful deletion so suggestions match what remains.
        mSearchItems = PictionaryStorageHelper.getInstance().getAllTagsAsStrings(getActivity(), !(Session.getInstance().isGuest()));
        mAutocompleteAdapter = new ArrayAdapter<String>(getActivity(), R.layout.drop_down_item, mSearchItems);
        mAutoCompleteSearchView.setAdapter(mAutocompleteAdapter);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void toggleGridView() {
        // On anything newer than Gingerbread the container is animated. On Gingerbread the camera
        // button and its label are hidden or shown and the arrow image is swapped instead.
        if (!Utils.isGingerbread()) {
            if (mInitialGridContainerPosY <= -1) {
                mInitialGridContainerPosY = (int) mGridContainer.getY();
            }
            if (mInitialGridContainerHeight <= -1) {
                mInitialGridContainerHeight = mGridContainer.getHeight();
            }

            // Raising animates the translation from 0 to the current Y, and lowering animates it
            // from the saved Y back to 0. With the container at Y 400, raising moves translationY
            // from 0 to -400 and lowering moves it from -400 back to 0. Each toggle turns the
            // slide button a further half turn from its current rotation.
            float from = 0;
            float to = mGridContainer.getY();
            float angle = mSlideButton.getRotation() - 180;
            if (mIsUp) {
                from = mInitialGridContainerPosY;
                to = 0;
                hideKeyboard();
                mAutoCompleteSearchView.getText().clear();
            }
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(mSlideButton, "rotation", angle);
            rotateAnimator.setDuration(300);
            rotateAnimator.start();

            ValueAnimator animT = ValueAnimator.ofFloat(from, to);
            animT.setDuration(500);
            animT.setInterpolator(new AccelerateDecelerateInterpolator());
            animT.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    mGridContainer.setTranslationY(-value);
                }
            });
            // Inner ValueAnimator (changes height)
            ValueAnimator animH;
            if (mIsUp) {
                // Lowering shrinks the container from the grid view's current height back to the
                // height captured on the first toggle.
                animH = ValueAnimator.ofInt(mPicsGridView.getHeight(), mInitialGridContainerHeight);
                animH.setDuration(500);
                animH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer height = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = mGridContainer.getLayoutParams();
                        params.height = height;
                        mGridContainer.requestLayout();
                    }
                });
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                TypedValue tv = new TypedValue();
                int actionBarHeight = 0;
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                // Measuring with 0, 0 passes unspecified specs, so getMeasuredHeight returns the
                // search box's natural height.
                mAutoCompleteSearchView.measure(0, 0);
                int autoCompleteHeight = mAutoCompleteSearchView.getMeasuredHeight();

                // The raised height fills the screen below the action bar and the search box. With
                // a screen 1280 px tall, a 112 px action bar and a 96 px box, the container grows
                // to 1072 px.
                int availableHeight = size.y - actionBarHeight - autoCompleteHeight;
                animH = ValueAnimator.ofInt(mInitialGridContainerHeight, availableHeight);
                animH.setDuration(500);
                animH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer height = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = mGridContainer.getLayoutParams();
                        params.height = height;
                        mGridContainer.requestLayout();
                    }
                });
            }

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animT, animH);
            set.start();
            // The flag flips right after the animations start, not when they end, so a tap during
            // the 500 ms animation already sees the new state.
            mIsUp = !mIsUp;
        } else {
            //Nothing to animate here boys
            if (mIsUp) {
                mCameraButton.setVisibility(View.VISIBLE);
                mTakeAPicLabelTextView.setVisibility(View.VISIBLE);
                mSlideButton.setImageResource(R.drawable.btn_arrow_up);
            } else {
                mCameraButton.setVisibility(View.GONE);
                mTakeAPicLabelTextView.setVisibility(View.GONE);
                mSlideButton.setImageResource(R.drawable.btn_arrow_down);
            }
            mIsUp = !mIsUp;
        }
    }


    /**
     * Copies the user store when logged in, or the guest store otherwise. Those items are shown
     * first, followed by the predefined ones. mDataAppended stops a second append until onPause
     * clears it. An empty store leaves the grid with only the predefined items.
     */
    private void addPendingData() {
        if (!mDataAppended) {
            mAppendedUserItems = LoginPrefs.isLoggedIn(App.getInstance().getApplicationContext()) ?
                    new ArrayList<StoreItem>(PictionaryStorageHelper.getInstance().getStores().getUserStore()) :
                    new ArrayList<StoreItem>(PictionaryStorageHelper.getInstance().getStores().getGuestStore());
            if (mAppendedUserItems != null && mAppendedUserItems.size() > 0){
                mPicsAdapter.setData(mAppendedUserItems);
                mPicsAdapter.addData(mPredefinedItems);
                mDataAppended = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting focus here can fire the focus listener. Because mInitialized was just reset,
        // that first change is not treated as a user tap.
        mInitialized = false;
        mAutoCompleteSearchView.requestFocus();
    }

    @OnClick(R.id.button_slide) public void onSlide() {
        toggleGridView();
    }

    /**
     * A network connection is required. Positive camera credits open the camera screen. Otherwise
     * a guest is offered a dialog whose positive button finishes the host activity, a disabled
     * user gets a toast, and any other user is told how many days remain until the next billing
     * date.
     */
    @OnClick(R.id.button_camera) public void onShowCamera() {
        Context context = App.getInstance().getApplicationContext();
        if (Utils.hasActiveNetworkConnection(context)){
            UserStatus userStatus = LoginPrefs.getUserStatus(context);
            // A missing stored status counts the same as having no credits and falls through to
            // the branches below.
            if (userStatus != null && userStatus.getNumberOfCredits() > 0){
                showFragment(R.id.main_container, CameraFragment.newInstance(), true);
            }else{
                if (Session.getInstance().isGuest()){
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
                }else if (userStatus.getUserStatus() == UserType.DISABLED.getIntValue()){
                    Utils.doToast(context, getString(R.string.t_075));
                }else{
                    Date nextBillingDayDate = LoginPrefs.getNextBillingDate(getActivity());
                    int diff = Utils.getDateDifferenceFromToday(nextBillingDayDate);
                    Utils.doToast(context, String.format(getString(R.string.t_076), diff));
                }
            }
        }else{
            Utils.doToast(context, R.string.t_073);
        }
    }

    /**
     * Only the grid's current child views are visited, so rows outside the visible area are not
     * touched. Each child layout is expected to contain view_overlay.
     */
    private void unSelectAllItems() {
        for (int i = 0; i < mPicsGridView.getChildCount(); i++){
            mPicsGridView.getChildAt(i).findViewById(R.id.view_overlay).setVisibility(View.GONE);
        }
    }


    /**
     * Shows a full-width popup under the action bar title. Touching outside the popup dismisses it
     * and, unless a deletion is in progress, clears the selection. The delete button opens a
     * confirmation dialog and dismisses the popup at once.
     */
    private void showDeletePopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(App.getInstance().getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.popup_delete, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set alongside the outside-touch flag so the popup can be
        // dismissed by touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mAboutToDelete){
                    unSelectAllItems();
                }
            }
        });

        ImageButton deleteButton = (ImageButton) popupView.findViewById(R.id.button_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showDialog(getActivity(), "", getString(R.string.t_102), getString(R.string.t_103), getString(R.string.t_104), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Delete item;
                            mAboutToDelete = true;
                            // The adapter, suggestions and feedback are updated only when storage
                            // reports that the item was removed. Otherwise nothing changes apart
                            // from clearing the flag and the overlays.
                            boolean wasItemDeleted = PictionaryStorageHelper.getInstance().deleteItem(mSelectedItemForDeletion);
                            if (wasItemDeleted) {
                                mPicsAdapter.removeItem(mSelectedItemForDeletion);
                                mPicsAdapter.notifyDataSetChanged();
                                unSelectAllItems();
                                setUpAutoComplete();
                                Utils.doToast(App.getInstance().getApplicationContext(), R.string.t_106);
                                Utils.playSound(App.getInstance().getApplicationContext(), Sound.DELETE_ITEM);
                            }
                            mAboutToDelete = false;
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        }
                        // Overlays are cleared whichever dialog button was pressed.
                        unSelectAllItems();
                    }
                });
                popupWindow.dismiss();
            }
        });
        View anchorView = mActionBar.getCustomView().findViewById(R.id.action_bar_title);
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    /**
     * A network connection is required. The search is refused only when a stored status shows no
     * remote-search credits left, so a missing status still lets it through. A full-screen
     * progress dialog covers the request, and every outcome dismisses it.
     */
    private void doGoogleSearch(final String searchedText) {
        Context context = App.getInstance().getApplicationContext();
        if (Utils.hasActiveNetworkConnection(context)){
            UserStatus userStatus = LoginPrefs.getUserStatus(context);
            if (userStatus != null && userStatus.getNumberOfCreditsGoogle() <= 0){
                Utils.doToast(getActivity(), getString(R.string.t_129));
            }else{
                String msisdn = LoginPrefs.getMsisdn(App.getInstance().getApplicationContext());
                String deviceId = Utils.getAndroidID(App.getInstance().getApplicationContext());

                final FullScreenProgressDialog dialog = new FullScreenProgressDialog(getActivity());
                dialog.show(getString(R.string.t_122));
                int groupId = getResources().getInteger(R.integer.api_group_id);
                App.getInstance().getPictionaryApiService().requestGSearch(groupId, msisdn, deviceId, new WordsRequest(searchedText), new Callback<ResultMessage>() {
                    @Override
                    public void success(ResultMessage resultMessage, Response response) {
                        dialog.dismiss();
                        // A success ends the retry sequence and lowers the locally stored
                        // remote-search credit count. Results are shown only if the fragment is
                        // still attached.
                        mRequestsCounter = 0;
                        LoginPrefs.decreaseGSearchCredits(context);
                        // The user may have left home while the search ran.
                        if (resultMessage != null && getActivity() != null) {
                            if (resultMessage.getUrls().isEmpty()) {
                                Utils.doToast(getActivity(), R.string.t_126);
                            } else {
                                Bundle args = new Bundle();
                                args.putParcelable(Constants.Extras.GSEARCH_RESULT, resultMessage);
                                args.putString(Constants.Extras.SEARCH_TERM, searchedText);
                                GSearchResultsFragment gSearchResultsFragment = GSearchResultsFragment.newInstance(args);
                                showFragment(R.id.main_container, gSearchResultsFragment, true);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dialog.dismiss();
                        // For a no-credits response the retry counter is reset and the user is
                        // told. A fresh user status is requested from the server only when camera
                        // credits are also at zero.
                        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == StatusCode.NO_CREDITS){
                            mRequestsCounter = 0;
                            UserStatus userStatus = LoginPrefs.getUserStatus(context);
                            Utils.doToast(context, context.getString(R.string.t_129));
                            String msisdn = LoginPrefs.getMsisdn(context);
                            String osVersion = Build.VERSION.RELEASE;
                            String deviceId = com.melrator.tradutor.android.app.loginmodule.login.utils.Utils.getAndroidID(context);

                            if (userStatus.getNumberOfCredits() <= 0) {
                                DataUtils.requestUserStatus(context, msisdn, com.melrator.tradutor.android.app.loginmodule.login.cons.Constants.OS, com.melrator.tradutor.android.app.loginmodule.login.utils.Utils.getDeviceName(), osVersion, deviceId);
                            }
                        }else if (error !=null && error.getResponse() != null && error.getResponse().getStatus() == StatusCode.NO_TRANSLATION){
                            mRequestsCounter = 0;
                            Utils.doToast(context, R.string.t_123);
                        }else{
                            // Only socket-level network failures are retried, up to MAX_REQUESTS
                            // times, each with a new progress dialog, while the user stays on home.
                            // Any other error resets the counter.
                            if (error.isNetworkError() && error.getCause() instanceof SocketException && mRequestsCounter < MAX_REQUESTS && getActivity() != null){
                                // Example: repeated socket failures send the counter from 0 to 1,
                                // 2 and 3 with a new request each time; the fourth failure finds
                                // it at 3, shows the error toast and resets it.
                                mRequestsCounter++;
                                doGoogleSearch(searchedText);
                            }else{
                                mRequestsCounter = 0;
                                Utils.doToast(context, R.string.t_124);
                            }
                        }
                    }});
            }
        }else{
            // Without a network connection no request is made and the counter is left as it is.
            Utils.doToast(context, R.string.t_125);
        }
    }
}
