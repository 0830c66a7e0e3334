package com.brirolio.caramaps;

import android.app.Activity;
import android.content.Context;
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

import com.brirolio.caramaps.dialogs.DialogMeteo;
import com.brirolio.caramaps.managers.CommentOfflineManager;
import com.brirolio.caramaps.managers.PictureOfflineManager;
import com.brirolio.caramaps.objects.Comment;
import com.brirolio.caramaps.objects.Comments;
import com.brirolio.caramaps.objects.Meteo;
import com.brirolio.caramaps.objects.MeteoByDay;
import com.brirolio.caramaps.objects.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        queue(context).add(new StringRequest(method, api(context) + path, listener::onResponse, error -> listener.onResponse(null)) {
            @Override
            public Map<String, String> getHeaders() {
                return tokenHeader(MainActivity.getAccessToken());
            }

            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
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
     * Without a connection the picture is queued (PictureOfflineManager) for sendWaitingStuff.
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
            listener.onResponse(false);
            return;
        }
        builder.setProgress(total, count, false);
        manager.notify(idNotification, builder.build());
        Map<String, String> form = new HashMap<>();
        form.put("files[0][file]", base64);
        form.put("files[0][mime]", mime);
        send(activity, Request.Method.POST, "media/area/" + idAire, form, response -> listener.onResponse(response != null && accepted(response)));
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

    /** Sends the message envoi to the owner of the spot. */
    public static void sendMessage(Activity activity, int idAire, String envoi, final VolleyResponseListener listener) {
        Map<String, String> form = new HashMap<>();
        form.put("content", envoi);
        send(activity, Request.Method.POST, "area/" + idAire + "/message", form, response -> listener.onResponse(response != null && accepted(response)));
    }

    /** The number of unread messages of the user, as {"data":{"count":n}}; null on failure. */
    public static void getUnreadCountGlobal(Context context, String token, String lang, final ReadStatusListner listener) {
        queue(context).add(new StringRequest(Request.Method.GET, api(context) + "geostart/unread?lang=" + lang,
                listener::onResponse, error -> listener.onResponse(null)) {
            @Override
            public Map<String, String> getHeaders() {
                return tokenHeader(token);
            }
        });
    }

    /**
     * Downloads a spot's picture into the external files folder, as folder/key/fileName (the
     * place FileUtils.loadImage reads it from). A failed download leaves nothing.
     */
    public static void downloadPictureFromAire(final Activity activity, final String folder, final String key, final String fileName, String url) {
        queue(activity).add(new ImageRequest(url, bitmap -> {
            File dir = new File(activity.getExternalFilesDir(""), folder + "/" + key);
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                bitmap.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, 0, 0, null, Bitmap.Config.ARGB_8888, error -> { }));
    }
}
