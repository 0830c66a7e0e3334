package com.brirolio.caramaps;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The application: gives the screens and the server calls the running instance, and notes
 * which screen is shown.
 */
public class CaramapsApp extends Application {

    private static CaramapsApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized CaramapsApp getInstance() {
        return mInstance;
    }

    /**
     * Where a picture of spot idAire taken with the camera goes (prefix_idAire.jpg in the app's
     * pictures folder, or _tmp.jpg while it is taken), as a content Uri for the camera app.
     */
    public static Uri getPOIPictureUri(boolean temporary, String prefix, int idAire) {
        File dir = mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, prefix + "_" + idAire + (temporary ? "_tmp" : "") + ".jpg");
        return FileProvider.getUriForFile(mInstance, mInstance.getPackageName() + ".provider", file);
    }

    public void trackScreenView(Object screen, String screenName) {
        Log.i("Screen", screenName);
    }
}
