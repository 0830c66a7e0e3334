/*
 * Handles connectivity broadcasts. It gets a status string from NetworkUtil and drops the event if
 * that string equals the previous status, ignoring case. Otherwise it shows NetworkUtil's
 * connection alert or calls MainActivity.sendWaitingStuff. The previous status sits in a static
 * field, so every instance of this receiver shares it.
 */
package com.brirolio.caramaps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.utils.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    Context mContext;
    public static String lastStatus = "";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        this.mContext = context;
        String status = NetworkUtil.getConnectivityStatusString(context);
        Log.d("Receiver ", status);
        if (lastStatus.equalsIgnoreCase(status)) return;
        lastStatus = status;
        // Offline means exactly this case-sensitive text; any other string, even one differing
        // only in case, is taken as connected.
        int statusBoolean = status.equals("Not connected to Internet") ? 0 : 1;
        if (statusBoolean == 0) {
            Log.d("Receiver ", "not connction");
            NetworkUtil.showAlertConnection(mContext);
        } else {
            Log.d("Receiver ", "connected to internet");
            Log.d("Receiver", "Connection is back");
            MainActivity.sendWaitingStuff();
        }
    }

}
