/*
 * Feeds a ListView with picture thumbnails taken from a search result message. setResults stores
 * the message and its picture list, then refreshes the list. getView inflates a row or reuses one,
 * whose holder binds its image view in its constructor, and hands the thumbnail address to the
 * shared image loader with memory and disk caching. getCount reads the size through the message,
 * while getItem and getView index the list taken from it in setResults.
 */
package com.melrator.tradutor.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.model.gsearch.Picture;
import com.melrator.tradutor.android.app.model.gsearch.ResultMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GSearchResultsAdapter extends BaseAdapter {
    private final Context mContext;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mDisplayImageOptions;
    private List<Picture> mPictures;
    private ResultMessage mGSearchResults;


    public GSearchResultsAdapter(Context context) {
        mImageLoader = ImageLoader.getInstance();
        mContext = context;
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The shared loader singleton is initialised from the app-wide configuration each time an
        // adapter is built.
        mImageLoader.init(App.getInstance().getImageLoadingConfig());

    }

    /**
     * Set results to ListView.
     * @param gSearchResults results
     */
    public void setResults(ResultMessage gSearchResults) {
        mGSearchResults = gSearchResults;
        // A null argument throws here. The list is kept beside the message so that rows can be
        // looked up by position.
        mPictures = gSearchResults.getUrls();
        notifyDataSetChanged();
    }

    /**
     * Clear search results.
     */
    public void clearResults() {
        // Both fields stay null until setResults runs, so each is checked before clearing;
        // getCount falls to zero through the message's list.
        if (mPictures != null) {
            mPictures.clear();
        }
        if (mGSearchResults != null) {
            mGSearchResults.getUrls().clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before any setResults call there is no message, so the list shows no rows.
        return mGSearchResults != null ? mGSearchResults.getUrls().size() : 0;
    }

    @Override
    public Picture getItem(int position) {
        return mPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list offers no recycled view; storing the holder as the
        // tag lets later reuse skip the view lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gsearch_result_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Picture result = mPictures.get(position);
        // A null picture entry leaves a recycled row showing the image it had before.
        if (result != null) {
            String thumbnailPath = result.getThumbnail();
            mImageLoader.displayImage(thumbnailPath, holder.imageViewPicture, mDisplayImageOptions);
        }

        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.imageView_gsearch_picture)
        ImageView imageViewPicture;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
