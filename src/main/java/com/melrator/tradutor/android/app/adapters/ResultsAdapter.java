/*
 * Shows stored items as search result rows, each with a thumbnail and a line of up to two
 * translated tags. setData replaces the list and refreshes the view. getView reuses rows through a
 * holder whose views are bound in its constructor, then picks the image source from the thumbnail
 * string. File paths and web URLs go through the shared loader with memory and disk caching; any
 * other value is set on the view directly as a resource id.
 */
package com.melrator.tradutor.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.R;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ResultsAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The list is empty until setData runs, so no rows show; passing null to setData makes
     * getCount throw.
     */
    private List<StoreItem> mData = new ArrayList<>();
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;

    public ResultsAdapter(Context context) {
        mImageLoader = ImageLoader.getInstance();
        mContext = context;
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The shared loader singleton is initialised from the app configuration each time an
        // adapter is built.
        mImageLoader.init(App.getInstance().getImageLoadingConfig());
    }

    public void setData(List<StoreItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public StoreItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item needs at least one url and one tag, or the index lookups below throw.
        StoreItem result = mData.get(position);

        String thumbnailPath = result.getUrls().get(0).getThumbnail();
        int resId = Utils.getResourceIdentifier(mContext, thumbnailPath);
        // Absolute paths load from local storage and web URLs from the network; any other value
        // is treated as a resource name, whose id may be 0 when it does not resolve.
        if (thumbnailPath.startsWith("/")) {
            mImageLoader.displayImage("file://" + thumbnailPath, holder.imageViewResult, mDisplayImageOptions);
        } else if (thumbnailPath.startsWith("http://") || thumbnailPath.startsWith("https://")) {
            mImageLoader.displayImage(thumbnailPath, holder.imageViewResult, mDisplayImageOptions);
        } else {
            holder.imageViewResult.setImageResource(resId);
        }

        // Translations are shown as stored, without capitalizing. For example, "cat" and "black"
        // give "cat black", and a lone "cat" gives "cat " with a trailing space.
        holder.tagsTextView.setText(result.getTags().get(0).getTranslate()
                + (result.getTags().size() > 1 ? " " + result.getTags().get(1).getTranslate() : " "));

        return convertView;
    }

    //-----------------------------------------------------
    //  View  Holder
    //-----------------------------------------------------
    static class ViewHolder {
        @InjectView(R.id.textView_tags)
        TextView tagsTextView;

        @InjectView(R.id.imageView_result)
        ImageView imageViewResult;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);

        }
    }
}
