package com.melrator.tradutor.android.app;

import com.melrator.tradutor.android.app.api.IPictionaryApiService;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.loginmodule.login.LoginApp;
import com.melrator.tradutor.android.app.loginmodule.login.model.user.Session;
import com.melrator.tradutor.android.app.loginmodule.login.prefs.LoginPrefs;
import com.melrator.tradutor.android.app.model.PictionaryStorageHelper;
import com.melrator.tradutor.android.app.utils.PictionaryFileUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import retrofit.RestAdapter;

/**
 * The application: the image loader's configuration, the picture proxy's api and the stores
 * directory, besides what the login module keeps.
 */
public class App extends LoginApp {

    /**
     * Set in onCreate, so null until the application has been created.
     */
    private static App mInstance;
    private ImageLoaderConfiguration mImageLoadingConfig;
    private IPictionaryApiService mPictionaryApiService;

    public static App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        // The login module's own setup runs before this class's.
        super.onCreate();
        mInstance = this;

        mImageLoadingConfig = new ImageLoaderConfiguration.Builder(this).build();

        // A system property named pictionary.api.url, when set, takes the place of the built-in
        // base url.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("pictionary.api.url", Constants.Api.BASE_URL))
                .build();
        mPictionaryApiService = restAdapter.create(IPictionaryApiService.class);

        // Runs before the saved status is put in the session, so the directory is set up before
        // any screen opens.
        PictionaryFileUtils.initStoresDirectory();

        // The last status saved stands until the server sends a new one.
        Session.getInstance().setUserStatus(LoginPrefs.getUserStatus(this));
    }

    public ImageLoaderConfiguration getImageLoadingConfig() {
        return mImageLoadingConfig;
    }

    public IPictionaryApiService getPictionaryApiService() {
        return mPictionaryApiService;
    }

    /**
     * @param noPIN true when another user than the last one logs in: the pictures the last one
     *              saved are cleared.
     */
    @Override
    public void onUserLoggedIn(boolean noPIN) {
        // Only a login without a PIN clears anything; a login with one keeps the stores as they
        // are.
        if (noPIN) {
            PictionaryStorageHelper storageHelper = PictionaryStorageHelper.getInstance();
            storageHelper.getStores();
            storageHelper.clearUserResults();
        }
    }

    /**
     * Nothing of the main app's to do: the pictures stay until another user logs in.
     */
    @Override
    public void onUserLoggedOut() {
    }
}
