package com.brirolio.caramaps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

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
