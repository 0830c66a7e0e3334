/*
 * Stand-in for the push network (a host service that can't be had here): it hands each push that
 * the replacement server recorded for a user to the app on the device, as the push intent that
 * the app's manifest declares for its PushReceiver, the push's fields as extras.
 */
package localserver;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

public final class PushNetwork {

    public static final String ACTION = "com.google.android.c2dm.intent.RECEIVE";

    private PushNetwork() {
    }

    /** Broadcasts to the device the pushes waiting for the user with that e-mail; returns how many. */
    public static int deliver(ReplacementServer server, Context device, String email) {
        List<Map<String, String>> pushes = server.takePushes(email);
        for (Map<String, String> push : pushes) {
            Intent intent = new Intent(ACTION).setPackage(device.getPackageName()).addCategory(device.getPackageName());
            push.forEach(intent::putExtra);
            device.sendBroadcast(intent);
        }
        return pushes.size();
    }
}
