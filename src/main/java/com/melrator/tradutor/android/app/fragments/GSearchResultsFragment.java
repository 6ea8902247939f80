/*
 * Shows a grid of pictures returned by a remote picture search for a term, lets the user run a new
 * search, and opens a details screen for a tapped picture. The result passed in the arguments is
 * loaded into the grid from onCreateView, through initUi, initData and initListeners in that
 * order. A term confirmed with the Go key goes to doGoogleSearch, which checks connectivity and
 * stored credits and calls the API service. On success it replaces both the grid contents and
 * mResult, whose tags travel with every tapped picture. Socket-level failures are retried using
 * mRequestsCounter, up to MAX_REQUESTS times.
 */
package com.melrator.tradutor.android.app.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.adapters.GSearchResultsAdapter;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.cons.StatusCode;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.UserStatus;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.loginmodule.login.utils.DataUtils;
import com.melrator.tradutor.android.app.model.gsearch.Picture;
import com.melrator.tradutor.android.app.model.gsearch.ResultMessage;
import com.melrator.tradutor.android.app.model.gsearch.WordsRequest;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.utils.Utils;
import com.melrator.tradutor.android.app.views.FullScreenProgressDialog;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GSearchResultsFragment extends AbstractFragment {

    @InjectView(R.id.editText_search)
    EditText mSearchEditText;

    @InjectView(R.id.gridView_google_results)
    GridView mGoogleResultsGridView;

    @InjectView(R.id.textView_results_label)
    TextView mResultsTextView;

    private String mSearchTerm;

    private GSearchResultsAdapter mGSearchResultsAdapter;

    /**
     * Number of retries after the first attempt when a socket failure occurs, so one search makes
     * at most four calls.
     */
    private static final int MAX_REQUESTS = 3;

    /**
     * Retries made so far for the current search; every final outcome of a request sets it back to
     * zero.
     */
    private int mRequestsCounter;

    /**
     * Result currently shown in the grid, set from the arguments and replaced by each non-empty
     * search response.
     */
    private ResultMessage mResult;

    public static GSearchResultsFragment newInstance(Bundle args) {
        GSearchResultsFragment gSearchResultsFragment = new GSearchResultsFragment();
        gSearchResultsFragment.setArguments(args);
        return gSearchResultsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps mResult, mSearchTerm and the retry counter across
        // configuration changes, while the views and adapter are still rebuilt in onCreateView.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            mResult = args.getParcelable(Constants.Extras.GSEARCH_RESULT);
            mSearchTerm = args.getString(Constants.Extras.SEARCH_TERM);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasBackButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_google_results, container, false);
        // Views must be bound before initUi, which dereferences all three injected fields.
        ButterKnife.inject(this, rootView);

        initUi(rootView);

        initCustomView();

        return rootView;
    }

    @Override
    protected String getName() {
        return Constants.FragmentNames.GSEARCH_RESULTS_FRAGMENT;
    }

    private void initCustomView() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Handlee-Regular.ttf");
        mResultsTextView.setTypeface(typeFace);
    }

    @Override
    protected void initUi(View rootView) {

        mGSearchResultsAdapter = new GSearchResultsAdapter(getActivity());
        mGoogleResultsGridView.setAdapter(mGSearchResultsAdapter);

        // The term is set before initData attaches the text watcher, so the word and space filters
        // below do not act on this initial text.
        mSearchEditText.setText(mSearchTerm);

        mSearchEditText.setOnEditorActionListener(mEditorActionListener);

        initData();

    }

    @Override
    protected void initListeners() {
        mGoogleResultsGridView.setOnItemClickListener(mOnItemClickListener);
        mSearchEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void initData() {
        mGSearchResultsAdapter.setResults(mResult);
        initListeners();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The adapter's item for the tapped cell; a null item is ignored.
            Picture picture = mGSearchResultsAdapter.getItem(position);

            if (picture != null) {

                // Wraps the single picture in a new StoreItem carrying the current result's tags,
                // and marks it with FOR_NEW_ITEM set to true for the details screen.
                StoreItem item = new StoreItem();
                List<Picture> urls = new ArrayList<Picture>();
                urls.add(picture);
                item.setUrls(urls);
                item.setTags(mResult.getTags());

                Bundle args = new Bundle();
                args.putParcelable(Constants.Extras.PIC_DETAILS, item);
                args.putBoolean(Constants.Extras.FOR_NEW_ITEM, true);

                DetailsFragment detailsFragment = DetailsFragment.newInstance(args);
                showFragment(R.id.main_container, detailsFragment, true);
            }
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Go action starts a search; any other action goes straight to return false.
            if (actionId == EditorInfo.IME_ACTION_GO) {

                String searchText = v.getText().toString();

                // normalize spaces
                if (searchText != null) {
                    searchText = searchText.trim();
                    StringBuilder sb = new StringBuilder();

                    // Collapses runs of whitespace to one space: "  cat   red " trims to "cat
                    // red", splits into cat and red, and rejoins as "cat red".
                    String[] words = searchText.split("\\s+");
                    for (String w : words) {
                        sb.append(w).append(" ");
                    }

                    searchText = sb.toString().trim();
                }

                // A one-character term is rejected with a toast; an empty term is not caught by
                // this check and goes on to the search.
                if (!TextUtils.isEmpty(searchText) && searchText.length() < 2) {
                    Utils.doToast(getActivity(), R.string.t_126_1);
                } else {

                    if (mGSearchResultsAdapter != null) {
                        // The grid is cleared before the request, so the old pictures are gone
                        // even if the search then fails.
                        mGSearchResultsAdapter.clearResults();
                    }

                    mSearchTerm = searchText;
                    doGoogleSearch(searchText);
                }


            }
            // Returning false leaves the action unconsumed, so the system's default handling for
            // it still runs.
            return false;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            String s = charSequence.toString();
            if (!TextUtils.isEmpty(s)) {
                // Words are counted by splitting on whitespace; a leading space adds an empty
                // first token, so " a b c" counts as four.
                String[] words = s.split("\\s+");
                if (words != null && words.length >= 1) {

                    // With more than three words the last character is dropped: typing "a b c d"
                    // is cut back to "a b c ", which holds the field at three words.
                    if (words.length > 3) {
                        mSearchEditText.setText(charSequence.subSequence(0, charSequence.length() - 1));
                        // setText fires this watcher again on the shortened text, and the cursor
                        // is moved to the end of the new text.
                        mSearchEditText.setSelection(mSearchEditText.getText().length());
                    } else if (charSequence.charAt(charSequence.length() - 1) == ' ' &&
                            (charSequence.length() > 2) && charSequence.charAt(charSequence.length() - 2) == ' ') {
                        // A second trailing space is removed, so "cat  " becomes "cat "; the
                        // length check leaves a text of exactly two spaces untouched.
                        mSearchEditText.setText(charSequence.subSequence(0, charSequence.length() - 1));
                        mSearchEditText.setSelection(mSearchEditText.getText().length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void doGoogleSearch(final String searchedText) {

        Context applicationContext = App.getInstance().getApplicationContext();
        // Without a network connection the search ends here with a toast and no request is made.
        if (!Utils.hasActiveNetworkConnection(applicationContext)) {
            Utils.doToast(applicationContext, R.string.t_125);
        } else {
            UserStatus userStatus = LoginPrefs.getUserStatus(applicationContext);
            // A missing stored status lets the request through; only a known zero or negative
            // search credit count blocks it.
            if (userStatus != null && userStatus.getNumberOfCreditsGoogle() <= 0) {
                Utils.doToast(getActivity(), getString(R.string.t_129));
            } else {
                String mobileNumber = LoginPrefs.getMsisdn(App.getInstance().getApplicationContext());
                String aid = Utils.getAndroidID(App.getInstance().getApplicationContext());

                // Each attempt, retries included, shows its own progress dialog, which both
                // callbacks dismiss first.
                final FullScreenProgressDialog dialog = new FullScreenProgressDialog(getActivity());
                dialog.show(getString(R.string.t_122));

                final int groupId = getResources().getInteger(R.integer.api_group_id);

                App.getInstance().getPictionaryApiService().requestGSearch(groupId, mobileNumber, aid, new WordsRequest(searchedText), new Callback<ResultMessage>() {
                    @Override
                    public void success(ResultMessage resultMessage, Response response) {

                        dialog.dismiss();
                        mRequestsCounter = 0;

                        // The locally stored search credits are decreased after every successful
                        // response, even one with no pictures.
                        LoginPrefs.decreaseGSearchCredits(getActivity());

                        // A null body shows nothing, leaving the grid as the editor action cleared
                        // it.
                        if (resultMessage != null) {
                            if (resultMessage.getUrls().isEmpty()) {
                                Utils.doToast(getActivity(), R.string.t_126);
                            } else {

                                if (mGSearchResultsAdapter != null) {
                                    mGSearchResultsAdapter.clearResults();
                                    mGSearchResultsAdapter.setResults(resultMessage);
                                    // mResult changes only with a non-empty result, so item clicks
                                    // keep using the tags of the pictures actually shown.
                                    mResult = resultMessage;
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        dialog.dismiss();

                        // The NO_CREDITS server status is reported to the user, and when the
                        // general credit count is also used up, a fresh user status is requested
                        // from the server.
                        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == StatusCode.NO_CREDITS) {

                            mRequestsCounter = 0;

                            UserStatus userStatus = LoginPrefs.getUserStatus(getActivity());

                            Utils.doToast(getActivity(), getString(R.string.t_129));

                            String mobileNumber = LoginPrefs.getMsisdn(getActivity());
                            String osVersion = android.os.Build.VERSION.RELEASE;
                            String aid = com.melrator.tradutor.android.app.loginmodule.login.utils.Utils.getAndroidID(getActivity());
                            if (userStatus.getNumberOfCredits() <= 0) {
                                DataUtils.requestUserStatus(getActivity(), mobileNumber,
                                        com.melrator.tradutor.android.app.loginmodule.login.cons.Constants.OS,
                                        com.melrator.tradutor.android.app.loginmodule.login.utils.Utils.getDeviceName(),
                                        osVersion,
                                        aid
                                );
                            }
                        } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == StatusCode.NO_TRANSLATION) {
                            mRequestsCounter = 0;
                            Utils.doToast(getActivity(), R.string.t_123);
                        } else if (error.isNetworkError() && error.getCause() instanceof SocketException) {

                            // need to check requests counter
                            if (mRequestsCounter < MAX_REQUESTS) {
                                // Socket-level network errors retry the same term; with
                                // MAX_REQUESTS at 3 the counter goes 1, 2, 3, and the fourth
                                // failure shows the error toast and resets it.
                                mRequestsCounter++;
                                // try again
                                doGoogleSearch(searchedText);
                            } else {
                                mRequestsCounter = 0;
                                Utils.doToast(getActivity(), R.string.t_124);
                            }
                        } else {
                            // Any other failure ends the search with the generic error toast.
                            mRequestsCounter = 0;
                            Utils.doToast(getActivity(), R.string.t_124);
                        }
                    }
                });
            }
        }
    }
}
