/*
 * Lists stored items that matched a search and opens the details screen for a tapped one. The
 * matches and the search term are read from the fragment arguments in onCreate. onCreateView binds
 * the views and runs initUi, which loads them into the list and the count label before the click
 * listener is attached.
 */
package com.melrator.tradutor.android.app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.adapters.ResultsAdapter;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.model.store.StoreItems;

public class LocalSearchResultsFragment extends AbstractFragment {

    @InjectView(R.id.editText_search)
    EditText mSearchEditText;

    @InjectView(R.id.textView_results_label)
    TextView mResultsTextView;

    @InjectView(R.id.listView_results)
    ListView mResultsListView;

    private StoreItems mStoreItems;

    private String mSearchTerm;

    private ResultsAdapter mAdapter;

    /**
     * Returns a fragment with no arguments, so the caller must set arguments holding
     * SEARCH_RESULTS before the fragment is created, because initData reads mStoreItems without a
     * null check.
     */
    public static LocalSearchResultsFragment newInstance() {
        return new LocalSearchResultsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Both values are read untyped and cast, so a value of another type under either key
            // throws ClassCastException here.
            mStoreItems = (StoreItems) args.get(Constants.Extras.SEARCH_RESULTS);
            mSearchTerm = (String) args.get(Constants.Extras.SEARCH_TERM);
        }
    }

    private void initCustomView() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Handlee-Regular.ttf");
        mResultsTextView.setTypeface(typeFace);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasBackButton(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_search_results, container, false);
        // Binding must come before initUi and initCustomView, which both use the injected fields.
        ButterKnife.inject(this, rootView);
        initUi(rootView);
        initCustomView();
        return rootView;
    }

    @Override
    protected String getName() {
        return Constants.FragmentNames.LOCAL_SEARCH_RESULTS;
    }

    @Override
    protected void initUi(View rootView) {
        initData();
    }

    @Override
    protected void initListeners() {
        mResultsListView.setOnItemClickListener(mOnResultItemClickListener);
    }

    @Override
    protected void initData() {

        mSearchEditText.setText(mSearchTerm);

        mAdapter = new ResultsAdapter(getActivity());
        mAdapter.setData(mStoreItems.getItems());
        mResultsListView.setAdapter(mAdapter);

        // String.format fills the number of matched items into the t_114 resource text.
        mResultsTextView.setText(String.format(getString(R.string.t_114), mStoreItems.getItems().size()));
        initListeners();
    }

    private AdapterView.OnItemClickListener mOnResultItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The tapped item is passed on as stored, without the FOR_NEW_ITEM flag that pictures
            // from a search carry.
            StoreItem storeItem = mAdapter.getItem(position);

            if (storeItem != null) {

                Bundle args = new Bundle();
                args.putParcelable(Constants.Extras.PIC_DETAILS, storeItem);

                DetailsFragment detailsFragment = DetailsFragment.newInstance(args);
                showFragment(R.id.main_container, detailsFragment, true);
            }
        }
    };
}
