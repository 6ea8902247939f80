/*
 * Maps three sound events, deleting an item, getting results and taking a photo, to raw audio
 * resource ids.
 */
package com.melrator.tradutor.android.app.interfaces;

import com.melrator.tradutor.android.app.R;

public interface Sound {
	public static final int DELETE_ITEM = R.raw.deleted;
	public static final int GOT_RESULTS = R.raw.results ;
	public static final int TAKE_PHOTO = R.raw.take_pic;	
}
