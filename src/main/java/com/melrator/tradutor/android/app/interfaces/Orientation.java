/*
 * Holds the two string names used for screen orientation, portrait and landscape.
 */
package com.melrator.tradutor.android.app.interfaces;

public interface Orientation {
	public static final String PORTRAIT = "portrait";
	public static final String LANDSCAPE = "landscape";
}
