package com.brirolio.caramaps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import com.brirolio.caramaps.activities.ListVoyagesActivity;
import com.brirolio.caramaps.activities.MyProfilActivity;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.MissionService;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.dialogs.DialogMeteo;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.objects.Voyage;
import com.brirolio.caramaps.objects.Voyages;
import com.brirolio.caramaps.managers.CommentOfflineManager;
import com.brirolio.caramaps.managers.PictureOfflineManager;
import com.brirolio.caramaps.objects.Comment;
import com.brirolio.caramaps.objects.Comments;
import com.brirolio.caramaps.objects.Meteo;
import com.brirolio.caramaps.objects.Pack;
import com.brirolio.caramaps.objects.PackInfo;
import com.brirolio.caramaps.objects.MeteoByDay;
import com.brirolio.caramaps.objects.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import com.brirolio.caramaps.chatreceivermodel.Message;
import com.brirolio.caramaps.discussionmodel.Discussion;
import com.brirolio.caramaps.geomodels.ProfileInfo;
import com.brirolio.caramaps.objects.Activities;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.util.ArrayList;

/**
 * The app's calls to the server outside servercalls/, made with Volley. Each answers its
 * listener on the main thread; the user's token goes in the "token" header.
 */
public class Parser {

    private static RequestQueue mQueue;

    private static synchronized RequestQueue queue(Context context) {
        if (mQueue == null) {
            mQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            mQueue.start();
        }
        return mQueue;
    }

    private static String api(Context context) {
        return context.getString(R.string.api_url) + "v1/";
    }

    private static Map<String, String> tokenHeader(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        return headers;
    }

    public interface ReadStatusListner {
        void onResponse(String response);
    }

    public interface VolleyResponseListener {
        void onResponse(boolean success);
    }

    /** error 0 in the server's answer */
    private static boolean accepted(String response) {
        try {
            return new JSONObject(response).getInt("error") == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /** A form POST (or other method) to the API with the user's token; listener gets the answer, null on failure. */
    private static void send(Context context, int method, String path, Map<String, String> form, final ReadStatusListner listener) {
        send(context, method, path, form, MainActivity.getAccessToken(), listener);
    }

    private static void send(Context context, int method, String path, Map<String, String> form, String token, final ReadStatusListner listener) {
        queue(context).add(new StringRequest(method, api(context) + path, listener::onResponse, error -> listener.onResponse(null)) {
            @Override
            public Map<String, String> getHeaders() {
                return tokenHeader(token);
            }

            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
    }

    /** Tells listener whether the server accepted the call. */
    private static ReadStatusListner accepted(final VolleyResponseListener listener) {
        return response -> listener.onResponse(response != null && accepted(response));
    }

    /** The fields of a trip as the server takes them (Trip and Voyage keep them alike). */
    private static Map<String, String> tripForm(String name, String start, String end, String startDate, String endDate,
                                                String steps, String filters, String distance, String isPublic) {
        Map<String, String> form = new HashMap<>();
        form.put("name", name);
        form.put("start", start);
        form.put("end", end);
        form.put("start_date", startDate);
        form.put("end_date", endDate);
        form.put("steps", steps);
        form.put("filters", filters);
        form.put("distance", distance);
        form.put("public", isPublic);
        return form;
    }

    /** Reads the spot's comments, newest first, into aire.comments. */
    public static void getComments(Activity activity, final Aire aire, final VolleyResponseListener listener) {
        send(activity, Request.Method.GET, "comment/area/" + aire.idAire, null, response -> {
            if (response == null || !accepted(response)) {
                listener.onResponse(false);
                return;
            }
            try {
                JSONArray data = new JSONObject(response).getJSONArray("data");
                aire.comments = new Comments();
                for (int i = 0; i < data.length(); i++) {
                    Comment comment = new Comment();
                    comment.readFromJson(data.getJSONObject(i));
                    aire.comments.listComment.add(comment);
                }
                Collections.sort(aire.comments.listComment, aire.comments);
                listener.onResponse(true);
            } catch (JSONException e) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Rates a spot, with a comment when text isn't null. Without a connection the comment is
     * queued (CommentOfflineManager) and sent by MainActivity.sendWaitingStuff; with notify the
     * user is told. lat and lng are where the user is (0 when unknown).
     */
    public static void sendComment(final Activity activity, boolean connected, final boolean notify, int idAire, String nameAire,
                                   String text, int note, int lat, int lng, final VolleyResponseListener listener) {
        if (!connected) {
            Comment comment = new Comment();
            comment.idAire = idAire;
            comment.note = note;
            comment.commentText = text;
            CommentOfflineManager.getInstance(activity).addComment(comment, activity);
            if (notify) {
                Toast.makeText(activity, activity.getString(R.string.comment_queued, nameAire), Toast.LENGTH_LONG).show();
            }
            listener.onResponse(false);
            return;
        }
        Map<String, String> form = new HashMap<>();
        if (text != null) {
            form.put("text", text);
        }
        form.put("note", "" + note);
        form.put("lat", "" + lat);
        form.put("lng", "" + lng);
        send(activity, Request.Method.POST, "comment/area/" + idAire, form, response -> {
            boolean ok = response != null && accepted(response);
            if (ok && notify) {
                Toast.makeText(activity, activity.getString(R.string.comment_sent, nameAire), Toast.LENGTH_SHORT).show();
            }
            listener.onResponse(ok);
        });
    }

    /**
     * Sends picture part count of total for the spot, the progress shown in the notification.
     * Without a connection the picture is queued (PictureOfflineManager) for sendWaitingStuff,
     * which counts as done: the card's chain goes on and queues the next one.
     */
    public static void uploadPicture(final Activity activity, boolean connected, int idAire, String base64, String mime, int count, int total,
                                     int idNotification, NotificationManager manager, Notification.Builder builder, final VolleyResponseListener listener) {
        if (!connected) {
            Picture picture = new Picture();
            picture.idAire = idAire;
            picture.base64 = base64;
            picture.mimeType = mime;
            picture.timestamp = System.currentTimeMillis() / 1000;
            PictureOfflineManager.getInstance(activity).addPicture(picture, activity);
            listener.onResponse(true);
            return;
        }
        builder.setProgress(total, count, false);
        manager.notify(idNotification, builder.build());
        Map<String, String> form = new HashMap<>();
        form.put("files[0][file]", base64);
        form.put("files[0][mime]", mime);
        send(activity, Request.Method.POST, "media/area/" + idAire, form, accepted(listener));
    }

    /** Adds the spot to the user's favourites; the card's heart follows. */
    public static void likePOI(Activity activity, int idAire) {
        send(activity, Request.Method.POST, "favorite/" + idAire, null, response -> {
            if (response != null && accepted(response)) {
                DialogCardInfoPOI.changeFavoriteIcon(true);
            }
        });
    }

    /** Takes the spot out of the user's favourites; the card's heart follows. */
    public static void dislikePOI(Activity activity, int idAire) {
        send(activity, Request.Method.DELETE, "favorite/" + idAire, null, response -> {
            if (response != null && accepted(response)) {
                DialogCardInfoPOI.changeFavoriteIcon(false);
            }
        });
    }

    /**
     * The user's trips, to add spot idAire (name, lat, lng) to one of them as a step: the list of
     * trips opens with that step.
     */
    public static void getTripsBeforeAddingStep(final Activity activity, double lat, double lng, String name, int idAire) {
        send(activity, Request.Method.GET, "trip", null, response -> {
            if (response == null || !accepted(response)) {
                return;
            }
            try {
                Voyages voyages = new Voyages();
                voyages.readFromJson(new JSONObject(response));
                Step step = new Step();
                step.id = idAire;
                step.name = name;
                step.lat = lat;
                step.lng = lng;
                Intent intent = new Intent(activity, ListVoyagesActivity.class);
                intent.putParcelableArrayListExtra(ListVoyagesActivity.EXTRA_VOYAGES, voyages.listVoyage);
                intent.putExtra(ListVoyagesActivity.EXTRA_STEP_TO_ADD, step);
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /** The profile screen of user idUser (the user's own, from the comments). */
    public static void getProfilUserInfo(final Activity activity, final int idUser) {
        send(activity, Request.Method.GET, "geostart/user/" + idUser, null, response -> {
            if (response == null || !accepted(response)) {
                return;
            }
            try {
                JSONObject data = new JSONObject(response).getJSONObject("data");
                Intent intent = new Intent(activity, MyProfilActivity.class);
                intent.putExtra(MyProfilActivity.EXTRA_IS_CURRENT_USER, idUser == MainActivity.user.id);
                intent.putExtra(MyProfilActivity.EXTRA_ID_USER, idUser);
                intent.putExtra(MyProfilActivity.EXTRA_NAME_USER, data.optString("firstname") + " " + data.optString("lastname"));
                intent.putExtra(MyProfilActivity.EXTRA_CARAS_USER, data.optInt("points"));
                intent.putExtra(MyProfilActivity.EXTRA_PERSONAL_INFOS_USER, data.optString("desc"));
                intent.putExtra(MyProfilActivity.EXTRA_MY_TRIP_USER, data.optString("trips"));
                intent.putExtra(MyProfilActivity.EXTRA_RANK_USER, data.optJSONObject("rank") == null ? "" : data.getJSONObject("rank").optString("name"));
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /** Creates the trip (with its steps) on the server; its new id goes to trip.idTrip. */
    public static void createTripWithStep(Activity activity, final Trip trip, final VolleyResponseListener listener) {
        trip.recordtripHTML();
        Map<String, String> form = tripForm(trip.nameHtml, trip.startHtml, trip.endHtml, trip.startDateHtml, trip.endDateHtml,
                trip.stepsHtml, trip.filtersHtml, trip.distanceHtml, trip.publicHtml);
        send(activity, Request.Method.POST, "trip", form, response -> {
            boolean ok = response != null && accepted(response);
            if (ok) {
                try {
                    trip.idTrip = new JSONObject(response).getJSONObject("data").getInt("id");
                } catch (JSONException e) {
                    ok = false;
                }
            }
            listener.onResponse(ok);
        });
    }

    /** Saves voyage on the server with its steps (step just added to them). */
    public static void updateTrip(Activity activity, Voyage voyage, Step step, final VolleyResponseListener listener) {
        voyage.setStringHtml();
        Map<String, String> form = tripForm(voyage.name, voyage.startHtml, voyage.endHtml, voyage.startDateHtml, voyage.endDateHtml,
                voyage.stepsHtml, voyage.filtersHtml, voyage.distanceHtml, voyage.publicHtml);
        send(activity, Request.Method.POST, "trip/" + voyage.id, form, accepted(listener));
    }

    /** Sends a picture (base64 JPEG) of the new spot aireId. */
    public static void sendSpotPics(Context context, String aireId, String base64, final VolleyResponseListener listener) {
        Map<String, String> form = new HashMap<>();
        form.put("files[0][file]", base64);
        form.put("files[0][mime]", "image/jpeg");
        send(context, Request.Method.POST, "media/area/" + aireId, form, accepted(listener));
    }

    /** Deletes trip idTrip of the user. */
    public static void removeTrip(Activity activity, int idTrip, final VolleyResponseListener listener) {
        send(activity, Request.Method.DELETE, "trip/" + idTrip, null, accepted(listener));
    }

    /** Reads the forecast at the spot into aire.meteo and shows it. */
    public static void getMeteo(final Activity activity, double lat, double lng, final Aire aire) {
        send(activity, Request.Method.GET, "meteo?lat=" + lat + "&lng=" + lng, null, response -> {
            if (response == null || !accepted(response)) {
                return;
            }
            try {
                JSONArray days = new JSONObject(response).getJSONArray("data");
                aire.meteo = new Meteo();
                for (int i = 0; i < days.length(); i++) {
                    MeteoByDay day = new MeteoByDay();
                    day.readFromJson(days.getJSONObject(i));
                    aire.meteo.listMeteo.add(day);
                }
                DialogMeteo.newInstance(aire.meteo).show(((AppCompatActivity) activity).getSupportFragmentManager(), DialogMeteo.LOG_TAG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /** Sends the message envoi (URL-encoded, as User.sendmsg gives it) to the owner of the spot. */
    public static void sendMessage(Activity activity, int idAire, String envoi, final VolleyResponseListener listener) {
        Map<String, String> form = new HashMap<>();
        try {
            form.put("content", URLDecoder.decode(envoi, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            form.put("content", envoi);
        }
        send(activity, Request.Method.POST, "area/" + idAire + "/message", form, accepted(listener));
    }

    /** The number of unread messages of the user, as {"data":{"count":n}}; null on failure. */
    public static void getUnreadCountGlobal(Context context, String token, String lang, final ReadStatusListner listener) {
        send(context, Request.Method.GET, "geostart/unread?lang=" + lang, null, token, listener);
    }

    /**
     * Downloads a spot's picture into the external files folder, as folder/key/fileName (the
     * place FileUtils.loadImage reads it from). A failed download leaves nothing.
     */
    public static void downloadPictureFromAire(final Activity activity, final String folder, final String key, final String fileName, String url) {
        queue(activity).add(new ImageRequest(url, bitmap -> {
            File dir = new File(activity.getExternalFilesDir(""), folder + "/" + key);
            dir.mkdirs();
            File file = new File(dir, fileName);
            boolean written;
            try (OutputStream out = new FileOutputStream(file)) {
                written = bitmap.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                written = false;
                e.printStackTrace();
            }
            if (!written) {
                file.delete();
            }
        }, 0, 0, null, Bitmap.Config.ARGB_8888, error -> { }));
    }


    // ---- contributions (new spots) ----

    public interface POIResponseListner {
        void onResponse(String response);
    }

    /** The spots inside bounds ("swLat,swLng,neLat,neLng"); the listener gets the answer when the server accepts. */
    public static void getMapPOIBasedOnBounds(Context context, String bounds, final POIResponseListner listener) {
        send(context, Request.Method.GET, "spot/map?bounds=" + bounds, null, response -> {
            if (response != null && accepted(response)) {
                listener.onResponse(response);
            }
        });
    }

    /** Sends the new spot form (NewPOI.getStringForParser, a form body as it is); the listener gets the answer, null on failure. */
    public static void sendNewPOI(Context context, final String body, final ReadStatusListner listener) {
        final String token = MainActivity.getAccessToken();
        queue(context).add(new StringRequest(Request.Method.POST, api(context) + "area", listener::onResponse, error -> listener.onResponse(null)) {
            @Override
            public Map<String, String> getHeaders() {
                return tokenHeader(token);
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        });
    }

    // ---- offline packs and the card payment (the pack lists, PaymentDialog) ----

    public interface VolleyOfflinePackInfoResponseListener {
        void onResponse(PackInfo infos);
    }

    public interface PaymentResponseListner {
        void onResponse(String response);
    }

    /** What it takes to download the pack (its archive, map style, bounds); null when refused or failed. */
    public static void getPackInfo(Activity activity, final Pack pack, final VolleyOfflinePackInfoResponseListener listener) {
        send(activity, Request.Method.GET, "offline/pack/" + Uri.encode(pack.key), null, response -> {
            PackInfo infos = null;
            if (response != null && accepted(response)) {
                try {
                    infos = new PackInfo();
                    infos.readFromJson(new JSONObject(response).getJSONObject("data"), pack.parent);
                } catch (JSONException e) {
                    infos = null;
                }
            }
            listener.onResponse(infos);
        });
    }

    /** Sends the card form to the payment service; listener gets its answer, null on failure. */
    public static void ValidatePayment(Activity activity, String cardNumber, String expiry, String cryptogram, String packageName,
                                       final PaymentResponseListner listener) {
        Map<String, String> form = new HashMap<>();
        form.put("card", cardNumber);
        form.put("expiry", expiry);
        form.put("cryptogram", cryptogram);
        form.put("package", packageName);
        send(activity, Request.Method.POST, "payment/card", form, listener::onResponse);
    }


    // ---- geo-chat (ChatScreen, ChatInfoActivity, ChatUserProfileInfo, UserActivities, NewDiscussion, dialogs) ----

    public interface SendMessageResponseListner {
        void onResponse(String response);
    }

    public interface ReceiveMessageResponseListner {
        void onResponse(String response);
    }

    public interface PushResponseListner {
        void onResponse(String response);
    }

    public interface UserProfileInoListner {
        void onResponse(String response);
    }

    public interface FriendRequestResponseListner {
        void onResponse(String response);
    }

    public interface GroupNotificationResponseListner {
        void onResponse(String response);
    }

    public interface DiscussionPostResponseListner {
        void onResponse(String response);
    }

    public interface InboxResponseListner {
        void onResponse(String response);
    }

    public interface VolleyActivityResponseListener {
        void onResponse(Activities activities);
    }

    /** A Gson model's simple fields as a form, under their serialized names (null fields left out). */
    private static Map<String, String> formOf(Object model) {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(model).getAsJsonObject().entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                form.put(field.getKey(), field.getValue().getAsString());
            }
        }
        return form;
    }

    /**
     * Sends a chat message: the form holds its fields (receiverid, type "private", messagetype
     * "text" or "image", message, file as Base64, mime, sender_lat, sender_lng, messageid,
     * isMine, note). The listener gets the answer, null on failure.
     */
    public static void sendMessages(Context context, Message message, final SendMessageResponseListner listener) {
        send(context, Request.Method.POST, "geostart/message", formOf(message), listener::onResponse);
    }

    /**
     * The private conversation with userId, newest first, as {"data":{"messages":[...]}}. The
     * listener is called only with an accepted answer: ChatScreen parses it with no null check.
     */
    public static void receiveMessage(Context context, String userId, final ReceiveMessageResponseListner listener) {
        send(context, Request.Method.GET, "geostart/message/private/" + userId, null, response -> {
            if (response != null && accepted(response)) {
                listener.onResponse(response);
            }
        });
    }

    /** Asks the server to notify receiverId of a new private message; null to the listener on failure. */
    public static void notifyForPush(Context context, String receiverId, final PushResponseListner listener) {
        Map<String, String> form = new HashMap<>();
        form.put("receiverid", receiverId);
        form.put("type", "private");
        send(context, Request.Method.POST, "geostart/push", form, listener::onResponse);
    }

    /** Marks message messageId of a "private" or "group" conversation with status ("read"). */
    public static void sendMessageReadStatus(Context context, String status, String type, String messageId, final ReadStatusListner listener) {
        Map<String, String> form = new HashMap<>();
        form.put("status", status);
        form.put("type", type);
        form.put("messageid", messageId);
        send(context, Request.Method.PUT, "geostart/message/status", form, listener);
    }

    /**
     * Another user's public profile, as {"data":{"firstname","lastname","desc","trips","points",
     * "rank":{"name","image"},"photo":{"url"}}} (ChatUserProfile); null on failure.
     */
    public static void fetchUserProfileInfo(Context context, String userId, final UserProfileInoListner listener) {
        send(context, Request.Method.GET, "geostart/user/" + userId, null, listener::onResponse);
    }

    /** Sends a friend request to userId; the answer is {"data":"true"} when it was made, null on failure. */
    public static void addToMyFriends(Context context, String userId, final FriendRequestResponseListner listener) {
        Map<String, String> form = new HashMap<>();
        form.put("friendid", userId);
        send(context, Request.Method.POST, "geostart/friend/request", form, listener::onResponse);
    }

    /**
     * Where the user and userId stand, as {"data":{"status":s}}: "requested" (a request is
     * waiting), "friend", "rejected", "remove" (was removed) or "none". Null on failure.
     */
    public static void checkFriendStatus(Context context, String userId, final FriendRequestResponseListner listener) {
        send(context, Request.Method.GET, "geostart/friend/status/" + userId, null, listener::onResponse);
    }

    /**
     * The recent activity of user idUser, newest first: {"data":{"activities":[{"date",
     * "userName","action","subjectName"}]}} (the "data" object is read as an Activities). The
     * listener always gets an Activities, with an empty list on failure.
     */
    public static void getActivitiesById(Context context, int idUser, final VolleyActivityResponseListener listener) {
        send(context, Request.Method.GET, "user/" + idUser + "/activities", null, response -> {
            Activities activities = null;
            if (response != null && accepted(response)) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data != null) {
                        activities = new Gson().fromJson(data.toString(), Activities.class);
                    }
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
            if (activities == null) {
                activities = new Activities();
            }
            if (activities.listActivities == null) {
                activities.listActivities = new ArrayList<>();
            }
            listener.onResponse(activities);
        });
    }

    /**
     * Turns the notifications of a conversation on ("1") or off ("0"): dataId is the other
     * user's id for type "private", the discussion's for "group". Null on failure.
     */
    public static void onOffGroupNotifications(Context context, String dataId, String notification, String type, final GroupNotificationResponseListner listener) {
        Map<String, String> form = new HashMap<>();
        form.put("dataid", dataId);
        form.put("notification", notification);
        form.put("type", type);
        send(context, Request.Method.PUT, "geostart/chat/notifications", form, listener::onResponse);
    }

    /** Whether a conversation's notifications are on, as {"data":"on"} or {"data":"off"}; null on failure. */
    public static void getNotificationStatus(Context context, String dataId, String type, final GroupNotificationResponseListner listener) {
        send(context, Request.Method.GET, "geostart/chat/notifications?type=" + Uri.encode(type) + "&dataid=" + Uri.encode(dataId), null, listener::onResponse);
    }

    /**
     * Makes the private conversation with discussion.getDiscussionid() (the other user's id) a
     * public discussion: title, description, where (lat, lng) and a picture (file in Base64 and
     * its mime, both empty for none). The answer, null on failure.
     */
    public static void makeConversationPublic(Context context, Discussion discussion, final DiscussionPostResponseListner listener) {
        Map<String, String> form = discussionForm(discussion);
        form.put("discussionid", discussion.getDiscussionid());
        send(context, Request.Method.POST, "geostart/discussion", form, listener::onResponse);
    }

    /** A discussion's title, description, place and picture (file in Base64 and its mime). */
    private static Map<String, String> discussionForm(Discussion discussion) {
        Map<String, String> form = new HashMap<>();
        form.put("title", discussion.getTitle());
        form.put("description", discussion.getDescription());
        form.put("lat", discussion.getLat());
        form.put("lng", discussion.getLang());
        form.put("file", discussion.getFile());
        form.put("mime", discussion.getMime());
        return form;
    }

    /** The user's conversations, as {"data":{"users":[...]}} (geomodels.UserList); null on failure. */
    public static void getInboxInfo(Context context, final InboxResponseListner listener) {
        send(context, Request.Method.GET, "geostart/inbox", null, listener::onResponse);
    }

    // ---- missions, and the promo code of the app's information panel ----

    public interface ScenariosResponseListner {
        void onResponse(String response);
    }

    /**
     * Swaps the user's mission id, of that level, for another one of the level (MissionService,
     * POST mission/change); the listener hears only the server's answer, not a failure.
     */
    public static void changeMission(Context context, String id, String level, final ScenariosResponseListner listener) {
        MissionService.changeMission(id, level, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object data) {
                listener.onResponse(new Gson().toJson(((retrofit2.Response<?>) data).body()));
            }

            @Override
            public void OnFailure(int errorCode) {
            }
        });
    }

    /** Sends a promo code: the answer says whether the server knows it and what it gives; null on failure. */
    public static void sendPromoCode(Context context, String code, final ReadStatusListner listener) {
        send(context, Request.Method.POST, "promocode", Collections.singletonMap("code", code), listener);
    }

    // ---- geo-chat: nearby travellers, friends, groups (GeoChatTutorial, GeoTutorial3, GroupChatScreen, GroupChatInfo, dialogs) ----

    public interface GeoUserResponseListner {
        void onResponse(String response);
    }

    public interface FriendsListResponseListner {
        void onResponse(String response);
    }

    public interface GroupChatInofResponseListner {
        void onResponse(String response);
    }

    public interface QuitChatResponseListner {
        void onResponse(String response);
    }

    /**
     * The travellers near (lat, lng), nearest first, page by page from 0, as {"data":{"users":[...]}}
     * (geomodels.UserList); the server keeps (lat, lng) as where the user is. Null on failure.
     */
    public static void getNearByUsers(Context context, int page, double lat, double lng, final GeoUserResponseListner listener) {
        send(context, Request.Method.GET, String.format(java.util.Locale.US, "geostart/users?page=%d&lat=%f&lng=%f", page, lat, lng), null, listener::onResponse);
    }

    /** The travellers whose name holds text, nearest to (lat, lng) first, as getNearByUsers gives them. */
    public static void searchUsers(Context context, String lat, String lng, String text, final GeoUserResponseListner listener) {
        send(context, Request.Method.GET, "geostart/users/search?lat=" + Uri.encode(lat) + "&lng=" + Uri.encode(lng) + "&q=" + Uri.encode(text), null, listener::onResponse);
    }

    /** The user's friend requests, suggestions and friends, as geofriends.GeoFriendsList; null on failure. */
    public static void getFriendsList(Context context, final FriendsListResponseListner listener) {
        send(context, Request.Method.GET, "geostart/friends/list", null, listener::onResponse);
    }

    /** A discussion (group chat) with its participants, as groupchatinfomodels.GroupChatInfoList; null on failure. */
    public static void getGroupChatInfo(Context context, String chatId, final GroupChatInofResponseListner listener) {
        send(context, Request.Method.GET, "geostart/discussion/" + chatId, null, listener::onResponse);
    }

    /** The user leaves discussion chatId; the answer, null on failure. */
    public static void quitChat(Context context, String chatId, final QuitChatResponseListner listener) {
        send(context, Request.Method.DELETE, "geostart/discussion/" + chatId + "/participant", null, listener::onResponse);
    }

    /** Sends a message to a discussion (type "group", receiverid the discussion's id), as sendMessages does. */
    public static void sendGroupMessages(Context context, Message message, final SendMessageResponseListner listener) {
        sendMessages(context, message, listener);
    }

    /** The messages of discussion chatId, newest first, as receiveMessage gives them: only an accepted answer is handed on. */
    public static void receiveGroupMessage(Context context, String chatId, final ReceiveMessageResponseListner listener) {
        send(context, Request.Method.GET, "geostart/message/group/" + chatId, null, response -> {
            if (response != null && accepted(response)) {
                listener.onResponse(response);
            }
        });
    }

    /** Marks message messageId, from senderId in discussion discussionId, as read (type "group"). */
    public static void sendGroupMessageReadStatus(Context context, String type, String messageId, String senderId, String discussionId, final ReadStatusListner listener) {
        Map<String, String> form = new HashMap<>();
        form.put("status", "read");
        form.put("type", type);
        form.put("messageid", messageId);
        form.put("senderid", senderId);
        form.put("discussionid", discussionId);
        send(context, Request.Method.PUT, "geostart/message/status", form, listener);
    }

    /** Asks the server to notify the other members of discussion groupId of a new message; null on failure. */
    public static void notifyGroupForPush(Context context, String groupId, final PushResponseListner listener) {
        Map<String, String> form = new HashMap<>();
        form.put("receiverid", groupId);
        form.put("type", "group");
        send(context, Request.Method.POST, "geostart/push", form, listener::onResponse);
    }

    /** Changes the title, description, place and picture (none when file is empty) of discussion discussion.getDiscussionid(). */
    public static void updatedGroup(Context context, Discussion discussion, final DiscussionPostResponseListner listener) {
        send(context, Request.Method.PUT, "geostart/discussion/" + discussion.getDiscussionid(), discussionForm(discussion), listener::onResponse);
    }

    // ---- the geo-chat's settings and the prompts to complete the profile ----

    public interface CheckLanguageResponseListner {
        void onResponse(String response);
    }

    public interface LanguageResponseListner {
        void onResponse(String response);
    }

    public interface ManageNotyResponseListner {
        void onResponse(String response);
    }

    /**
     * The user's geo-chat settings, as {"data":{"status":true,"langspeak":"fr,en","wcsm":who can
     * see me,"notifications","request_notification","invite_notification":"true" or "false"}};
     * null on failure.
     */
    public static void checkGeoLanguagesRegisteredOrNot(Context context, final CheckLanguageResponseListner listener) {
        send(context, Request.Method.GET, "geostart/settings", null, listener::onResponse);
    }

    /** Sets the languages the user speaks (codes joined by commas); the answer holds them as the settings do. */
    public static void updateChatLanguages(String languages, Context context, final LanguageResponseListner listener) {
        send(context, Request.Method.PUT, "geostart/languages", Collections.singletonMap("langspeak", languages), listener::onResponse);
    }

    /** Turns the notifications of new messages "on" or "off"; null on failure. */
    public static void sendNotificationStatus(Context context, String status, final ManageNotyResponseListner listener) {
        Map<String, String> form = new HashMap<>();
        form.put("type", "message");
        form.put("statnot", status);
        send(context, Request.Method.PUT, "geostart/all/notifications", form, listener::onResponse);
    }

    /** Completes the profile with what info holds (birth date, phone number, photo in Base64 and its mime; "" for none); null on failure. */
    public static void profileInfoUpdate(Context context, ProfileInfo info, final ScenariosResponseListner listener) {
        send(context, Request.Method.PUT, "user/profileinfo", formOf(info), listener::onResponse);
    }
}
