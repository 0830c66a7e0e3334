package com.brirolio.caramaps.geopushnotifications;

import android.app.IntentService;
import android.content.Intent;

/**
 * Intents are handled one at a time on a background worker thread.
 */
public class PushService extends IntentService {

    public static final int BATCHNOTIFICATION_ID = 29;

    public PushService() {
        // Name given to that worker thread.
        super("MyPushService");
    }

    /**
     * Handles incoming intents
     *
     * @param intent
     *            sent from the {@link PushReceiver}
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }


}
