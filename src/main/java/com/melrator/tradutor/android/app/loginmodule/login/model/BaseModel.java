/*
 * Abstract base for models, requiring them to implement Android's Parcelable.
 */
package com.melrator.tradutor.android.app.loginmodule.login.model;

import android.os.Parcelable;

public abstract class BaseModel implements Parcelable {
}
