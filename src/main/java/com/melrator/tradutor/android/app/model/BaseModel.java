/*
 * Abstract base that makes every model Parcelable without adding members of its own.
 */
package com.melrator.tradutor.android.app.model;

import android.os.Parcelable;

public abstract class BaseModel implements Parcelable {
}
