package com.melrator.tradutor.android.app.model.utils;

import com.melrator.tradutor.android.app.model.store.StoreItem;

import java.util.Comparator;

/**
 * Sorts newest first by timestamp.
 */
public class StoreItemComparator implements Comparator<StoreItem> {
    @Override
    public int compare(StoreItem lhs, StoreItem rhs) {
        // The long difference is cast to int, so gaps larger than the int range wrap around and
        // can flip the sign.
        return (int) (rhs.getTimestamp() - lhs.getTimestamp());
    }
}
