/*
 * Adds a recalculate step that every store model must implement.
 */
package com.melrator.tradutor.android.app.model.store;

import com.melrator.tradutor.android.app.model.BaseModel;

public abstract class BaseStoreModel extends BaseModel {

    public abstract void recalculate();
}
