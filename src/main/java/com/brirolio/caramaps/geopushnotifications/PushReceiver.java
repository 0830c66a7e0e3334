/*
 * Broadcast receiver that redirects each incoming push intent to PushService in this package,
 * holding a wake lock until the service releases it.
 */
package com.brirolio.caramaps.geopushnotifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Forwards received push intents to the {@link PushService}.
 */

public class PushReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // setComponent changes the received intent in place and returns it, so intentPush is that
        // same intent now aimed at PushService.
        Intent intentPush = intent.setComponent(new ComponentName(context.getPackageName(), PushService.class.getName()));
        startWakefulService(context,intentPush);
        setResultCode(Activity.RESULT_OK);

    }
}
