// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk;

import android.content.Context;

/** The SDK's entry point: keeps the application context and the access token. */
public final class Mapbox {

    private static Mapbox instance;

    private final Context context;
    private String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    /** The one instance of the process; a later call replaces its access token. */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Mapbox(app != null ? app : context, accessToken);
        } else {
            instance.accessToken = accessToken;
        }
        return instance;
    }
}
