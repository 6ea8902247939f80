/*
 * Lists stored items as rows, each with a title built from its first one or two translated tags
 * and a thumbnail. setData replaces the data; addData and removeItem change it; each of these
 * calls refreshes the list. getView picks the image source from the thumbnail string in order: a
 * resolvable drawable resource, then an absolute file path, then a web URL; for anything else it
 * clears the image. Thumbnails are cached on disk but not in memory.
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
import com.melrator.tradutor.android.app.model.gsearch.ResultMessage;
import com.melrator.tradutor.android.app.model.store.StoreItem;
import com.melrator.tradutor.android.app.utils.Logger;
import com.melrator.tradutor.android.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PicsAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts as an empty list so getCount works before any data is set. setData swaps in the
     * caller's list, which addData and removeItem then change in place.
     */
    private List<StoreItem> mData = new ArrayList<>();
    private ImageLoader mImageLoader;
    private final DisplayImageOptions mDisplayImageOptions;

    public PicsAdapter(Context context) {
        mImageLoader = ImageLoader.getInstance();
        mContext = context;
        // Memory caching is off here, unlike the other adapters, so thumbnails are not held in
        // memory between displays.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        mImageLoader.init(App.getInstance().getImageLoadingConfig());
    }

    /**
     * Set with new data.
     *
     * @param results results
     */
    public void setData(List<StoreItem> results) {
        // The list is kept by reference. Passing null makes getCount throw, while addData and
        // removeItem then do nothing.
        mData = results;

        notifyDataSetChanged();
    }

    /**
     * Append new results to old results.
     *
     * @param results results
     */
    public void addData(List<StoreItem> results) {
        if (mData != null) {
            // This adds to the caller's list directly, so the new results also appear in the list
            // that was passed to setData.
            mData.addAll(results);
            notifyDataSetChanged();
        }
    }

    /**
     * Remove item from current results.
     *
     * @param item item to remove
     */
    public void removeItem(StoreItem item) {
        if (mData != null) {
            // Removal relies on StoreItem equality and takes out only the first match; the list is
            // refreshed even when nothing matched.
            mData.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public StoreItem getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pic_item, parent, false);
            holder = new ViewHolder(convertView);
            // The image view is looked up by hand here, because the holder constructor binds only
            // the title view.
            holder.imageViewPicture = (ImageView) convertView.findViewById(R.id.imageView_pic_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A StoreItem is held in a ResultMessage variable here, so StoreItem is assignable to that
        // type.
        ResultMessage result = mData.get(position);
        // Each item needs at least one tag and one url, or these lookups throw. With two or more
        // tags, only the first two translations are used, each passed through Utils.capitalize and
        // joined by one space.
        String title = Utils.capitalize(result.getTags().get(0).getTranslate());

        if (result.getTags().size() > 1) {
            title = String.format("%s %s", Utils.capitalize(result.getTags().get(0).getTranslate()),
                    Utils.capitalize(result.getTags().get(1).getTranslate()));
        }

        holder.picName.setText(title);

        String thumbnailPath = result.getUrls().get(0).getThumbnail();
        Logger.doLog("Title: " + title + " path: " + thumbnailPath);
        int resId = Utils.getResourceIdentifier(mContext, thumbnailPath);

        if (resId > 0) {
            mImageLoader.displayImage("drawable://" + resId, holder.imageViewPicture, mDisplayImageOptions);
        } else if (resId <= 0 && thumbnailPath.startsWith("/")) {
            mImageLoader.displayImage("file://" + thumbnailPath, holder.imageViewPicture, mDisplayImageOptions);
        } else if (resId <= 0 && (thumbnailPath.startsWith("http://") || thumbnailPath.startsWith("https://"))) {
            // Web URLs go to the loader unchanged.
            mImageLoader.displayImage(thumbnailPath, holder.imageViewPicture, mDisplayImageOptions);
        } else {
            // Both the bitmap and the drawable are cleared so a recycled row does not keep the
            // previous item's picture.
            holder.imageViewPicture.setImageBitmap(null);
            holder.imageViewPicture.setImageDrawable(null);
        }

        return convertView;
    }

    //-----------------------------------------------------
    //  View  Holder
    //-----------------------------------------------------
    static class ViewHolder {
        /**
         * This field has no annotation, so the constructor leaves it unset and getView assigns it
         * right after creating the holder.
         */
        ImageView imageViewPicture;
        @InjectView(R.id.textView_pic_title)
        TextView picName;


        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
