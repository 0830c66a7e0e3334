package com.brirolio.caramaps.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Asks a satisfied user for a store review. The in-app review service is not available to this
 * app, so, as apps do without it, the app's page in the store app is opened instead
 * ("market://details?id=" + the package), or the same page in a browser when no store app is
 * installed.
 */
public class AppReviewManager {

    private static final String LOG_TAG = AppReviewManager.class.getSimpleName();

    /** Opens the app's store page from this activity; a null activity (none on screen) does nothing. */
    public static void inAppReview(Activity activity) {
        if (activity == null) {
            return;
        }
        String packageName = activity.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(market);
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, "no store app: " + e.getMessage());
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                activity.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                Log.d(LOG_TAG, "no browser: " + e2.getMessage());
            }
        }
    }
}
