package com.brirolio.caramaps.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brirolio.caramaps.R;

/**
 * The device's connection as the network change receiver reports it: a status text, and the
 * alert shown when the connection is lost.
 */
public class NetworkUtil {

    /**
     * "Wifi enabled" or "Mobile data enabled" for the connected network in use (any other kind of
     * network, e.g. ethernet, reads as mobile data), or "Not connected to Internet" when no
     * network is connected. The receiver compares against these exact texts.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "Not connected to Internet";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi enabled";
        }
        return "Mobile data enabled";
    }

    /**
     * Tells the user the connection is lost: a dialog over the screen when the context is a
     * running activity, a toast otherwise (a receiver's context cannot hold a dialog).
     */
    public static void showAlertConnection(Context context) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.connect_error_title)
                    .setMessage(R.string.check_internet)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            Toast.makeText(context, R.string.check_internet, Toast.LENGTH_LONG).show();
        }
    }
}
