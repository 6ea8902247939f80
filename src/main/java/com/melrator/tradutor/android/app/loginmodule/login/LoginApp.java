/*
 * Base application object for the login flow: it keeps itself in a static field, builds the REST
 * client for the login API, and holds process-wide login state that the activities share. The
 * endpoint comes from a system property with a fixed fallback, and the client logs at full detail.
 * The pending step intent is written by the HowTo and Confirmation screens and read by the login
 * screen on resume, so the flow reopens where it stopped. Subclasses decide what logging in and
 * out does.
 */
package com.melrator.tradutor.android.app.loginmodule.login;

import android.app.Application;
import android.content.Intent;

import com.melrator.tradutor.android.app.loginmodule.login.api.ILoginApiService;

import retrofit.RestAdapter;

public abstract class LoginApp extends Application {
	private static LoginApp mLoginAppInstance;
	private ILoginApiService mLoginApiService;
	protected boolean mRunning = false;
	private Intent mPendingStepIntent;

	public static LoginApp getLoginAppInstance() {
		return mLoginAppInstance;
	}
	
	public Intent getPendingStepIntent() {
		return mPendingStepIntent;
	}


	public void setPendingStepIntent(
			Intent pendingStepIntent) {
		this.mPendingStepIntent = pendingStepIntent;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, the static getter returns null, so activities that call it rely on the
		// application having been created first.
		mLoginAppInstance = this;

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(System.getProperty("pictionary.login.url",
						"https://api.example/LMWeb/pictionary/"))
				.setLogLevel(RestAdapter.LogLevel.FULL).build();
		if (restAdapter != null) {
			mLoginApiService = restAdapter.create(ILoginApiService.class);
		}
	}


	public boolean isRunning() {
		return mRunning;
	}

	public void setRunning(boolean running) {
		this.mRunning = running;
	}

	public ILoginApiService getApiService() {
		return mLoginApiService;
	}

	/**
	 * override me
	 * 
	 * @param noPIN
	 */
	public abstract void onUserLoggedIn(boolean noPIN);


	/**
	 * override me
	 */
	public abstract void onUserLoggedOut();

}
