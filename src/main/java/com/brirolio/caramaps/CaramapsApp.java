package com.brirolio.caramaps;

import android.app.Application;
import android.util.Log;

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

    public void trackScreenView(Object screen, String screenName) {
        Log.i("Screen", screenName);
    }
}
