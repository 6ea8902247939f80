/*
 * Orders StoreItem objects newest first by timestamp: 200 against 100 gives -1, so the 200 item
 * sorts ahead; equal timestamps give 0.
 */
package com.melrator.tradutor.android.app.model.utils;

import com.melrator.tradutor.android.app.model.store.StoreItem;

import java.util.Comparator;

public class StoreItemComparator implements Comparator<StoreItem> {
    @Override
    public int compare(StoreItem lhs, StoreItem rhs) {
        long lhsTimestamp = lhs.getTimestamp();
        long rhsTimestamp = rhs.getTimestamp();
        return lhsTimestamp > rhsTimestamp ? -1 : (lhsTimestamp == rhsTimestamp ? 0 : 1);
    }
}
