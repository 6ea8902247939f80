/*
 * Holds a status code and token string, exposed only through getters.
 */
package com.melrator.tradutor.android.app.loginmodule.login.model.test;

public class TokenResponse {

	private int status;
	private String token;
	
	public int getStatus() {
		return status;
	}
	
	public String getToken() {
		return token;
	}
}
