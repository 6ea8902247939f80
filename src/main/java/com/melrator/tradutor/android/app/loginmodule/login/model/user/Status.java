package com.melrator.tradutor.android.app.loginmodule.login.model.user;

import com.melrator.tradutor.android.app.loginmodule.login.model.BaseModel;

/**
 * @class: Status
 * @description: parent of the statuses the server sends about a user.
 * 
 */
public abstract class Status extends BaseModel {
}
