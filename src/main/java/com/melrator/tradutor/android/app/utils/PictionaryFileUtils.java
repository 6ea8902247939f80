/*
 * Keeps the Stores model as one JSON file under the app's files directory, read and written with
 * Gson. getStores and saveStores are synchronized on the same class, so in one process a read
 * never overlaps a write. Both build the path with buildStoresFileName, and errors go to the login
 * module's Logger instead of being thrown.
 */
package com.melrator.tradutor.android.app.utils;

import com.google.gson.Gson;
import com.melrator.tradutor.android.app.App;
import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.model.store.Stores;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class PictionaryFileUtils extends FileUtils {

    public static String initStoresDirectory() {
        File storeDir = new File(buildStoresDir());
        if (!storeDir.exists()) {
            storeDir.mkdirs();
        }
        return storeDir.getAbsolutePath();
    }

    /**
     * A missing file is created empty. Gson returns null for empty input, and any failure also
     * leaves stores null, so callers always get a Stores, new and empty in those cases.
     */
    public static synchronized Stores getStores() {
        Stores stores = null;
        File storesFile = new File(App.getInstance().getFilesDir(), buildStoresFileName());

        try {
            if (!storesFile.exists()) {
                storesFile.createNewFile();
            }
            Gson gson = new Gson();
            FileReader reader = new FileReader(storesFile);
            stores = gson.fromJson(reader, Stores.class);
            reader.close();
        } catch (Exception e) {
            com.melrator.tradutor.android.app.loginmodule.login.utils.Logger.doLogException(e);
        }
        return stores == null ? new Stores() : stores;
    }

    public static synchronized void saveStores(Stores stores) {
        File storesFile = new File(App.getInstance().getFilesDir(), buildStoresFileName());

        // A null argument deletes the file, so the next getStores starts from an empty Stores.
        if (stores == null) {
            storesFile.delete();
        } else {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(stores);

                FileWriter writer = new FileWriter(storesFile);
                writer.write(json);
                writer.close();
            } catch (Exception e) {
                com.melrator.tradutor.android.app.loginmodule.login.utils.Logger.doLogException(e);
            }
        }
    }

    private static String buildStoresFileName() {
        return String.format("/%s/%s", Constants.STORES_DIR, Constants.STORES_FILE);
    }

    private static String buildStoresDir() {
        return App.getInstance().getFilesDir() + Constants.STORES_DIR;
    }
}
