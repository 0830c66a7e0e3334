package com.brirolio.caramaps.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" spinner of the app: showSpinner replaces the one shown, hideSpinner
 * closes it.
 */
public class SpinnerManager {

    private static ProgressDialog mSpinner;

    public static void showSpinner(Context context, String message) {
        hideSpinner(context);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mSpinner = new ProgressDialog(context);
        mSpinner.setMessage(message);
        mSpinner.setCancelable(false);
        mSpinner.show();
    }

    public static void hideSpinner(Context context) {
        if (mSpinner != null && mSpinner.isShowing()) {
            try {
                mSpinner.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
        }
        mSpinner = null;
    }
}
