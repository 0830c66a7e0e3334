/*
 * Turns a push intent's extras into a system notification whose tap opens MainActivity. A
 * "profile" push only sets a static MainActivity flag; any other type builds a User from the
 * extras and nests a ChatScreen or GroupChatScreen intent inside the MainActivity intent under
 * MainActivity.EXTRA_OPEN. IntentService runs each intent on a worker thread, and the wake lock
 * PushReceiver took is released at the end.
 */
package com.brirolio.caramaps.geopushnotifications;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.ChatScreen;
import com.brirolio.caramaps.activities.GroupChatScreen;
import com.brirolio.caramaps.geomodels.Chatphoto;
import com.brirolio.caramaps.geomodels.Photo;
import com.brirolio.caramaps.geomodels.User;

import premium.InboxDialog;

public class PushService extends IntentService {

    /**
     * Every push uses this one id, so a new notification replaces the one still showing instead of
     * stacking.
     */
    public static final int BATCHNOTIFICATION_ID = 29;
    /**
     * Channel id; on Android O and later the channel is created before each post, and creating it
     * again does not add a second channel.
     */
    private static final String CHANNEL = "geochat";

    public PushService() {
        super("MyPushService");
    }

    /**
     * Handles incoming intents: shows the push as a notification that opens the main screen with
     * what the push is about over it. The push's extras: type ("private" a message from a user,
     * "group" a message in a discussion, "profile" a reminder to complete the profile), title,
     * message, and for a chat userid, nom, prenom or chatid and chatphoto.
     *
     * @param intent
     *            sent from the {@link PushReceiver}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle push = intent.getExtras();
        // Pushes without extras or without a type post nothing, but still fall through to release
        // the wake lock.
        if (push != null && push.getString("type") != null) {
            String type = push.getString("type");
            Intent main = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if ("profile".equals(type)) {
                // Profile pushes carry no chat, so only the static flag is set and the main intent
                // gets no nested screen.
                MainActivity.isFromPushEdit = true;
            } else {
                User chat = new User();
                chat.setType(type);
                chat.setUserid(push.getString("userid"));
                chat.setNom(push.getString("nom"));
                chat.setPrenom(push.getString("prenom"));
                chat.setChatid(push.getString("chatid"));
                chat.setTitle(push.getString("title"));
                Photo photo = new Photo();
                // The push carries no user photo, so an empty URL is set; the chat photo also
                // falls back to an empty URL when the chatphoto extra is missing.
                photo.setUrl("");
                chat.setPhoto(photo);
                Chatphoto chatphoto = new Chatphoto();
                chatphoto.setUrl(push.getString("chatphoto", ""));
                chat.setChatphoto(chatphoto);
                // Any type other than "private" opens the group screen, for example "group"; the
                // "fromPush" extra tags the launch as coming from a notification.
                Intent open = new Intent(this, "private".equals(type) ? ChatScreen.class : GroupChatScreen.class);
                open.putExtra(InboxDialog.CHAT_OBJECT, chat);
                open.putExtra("fromPush", "fromPush");
                main.putExtra(MainActivity.EXTRA_OPEN, open);
            }
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.gchat), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(R.drawable.caramaps_icon)
                    .setContentTitle(push.getString("title"))
                    .setContentText(push.getString("message"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            manager.notify(BATCHNOTIFICATION_ID, builder.build());
        }
        // Must run on every path, including ignored pushes, or the wake lock taken by
        // startWakefulService stays held.
        PushReceiver.completeWakefulIntent(intent);
    }


}
