package com.brirolio.caramaps.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brirolio.caramaps.GMapDirection;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.Trip;
import com.brirolio.caramaps.objects.Direction;
import com.brirolio.caramaps.objects.StartEndStep;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.objects.Voyage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: dates, distances, asset and resized bitmaps, form fields,
 * and the intents that open a navigation app or share a trip.
 */
public class Utils {

    private static final String LOG_TAG = Utils.class.getSimpleName();

    /** Mean radius of the Earth, in kilometres. */
    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * Timestamp in seconds of a date string, read in the device's time zone. type 1 reads
     * "dd/MM/yyyy", type 2 "yyyy-MM-dd" (where "0000-00-00", the server's empty date, gives 0),
     * any other type "yyyy-MM-dd HH:mm:ss". Text after the date is ignored, so
     * "2018-06-01 10:00:00.000000" reads with type 2. A null or unreadable date gives 0.
     */
    public static long datetimestamp(String date, int type) {
        if (date == null) {
            return 0;
        }
        String format;
        switch (type) {
            case 1:
                format = "dd/MM/yyyy";
                break;
            case 2:
                format = "yyyy-MM-dd";
                if (date.startsWith("0000-00-00")) {
                    return 0;
                }
                break;
            default:
                format = "yyyy-MM-dd HH:mm:ss";
                break;
        }
        try {
            Date parsed = new SimpleDateFormat(format, Locale.US).parse(date);
            return parsed == null ? 0 : parsed.getTime() / 1000L;
        } catch (ParseException e) {
            Log.d(LOG_TAG, "datetimestamp : " + e.getMessage());
            return 0;
        }
    }

    /**
     * A timestamp in seconds as a medium date of the device's locale, e.g. "1 juin 2018" in
     * French or "Jun 1, 2018" in English. Any failure gives "xx", as the objects' own getDate.
     */
    public static String getDate(long timestamp) {
        try {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            return dateFormat.format(new Date(timestamp * 1000L));
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Great-circle distance in kilometres between two points given in decimal degrees (haversine
     * formula on a sphere of radius 6371 km). For example Paris (48.8566, 2.3522) to Lyon
     * (45.7640, 4.8357) gives about 392 km.
     */
    public static double getDistanceFromAnotherPoint(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_KM * c;
    }

    /**
     * Decodes an image of the app's assets, e.g. "type_2.png" or "1.png". Returns null when the
     * asset is missing or is not an image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        if (context == null || filePath == null) {
            return null;
        }
        InputStream stream = null;
        try {
            stream = context.getAssets().open(filePath);
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.d(LOG_TAG, "getBitmapFromAsset " + filePath + " : " + e.getMessage());
            return null;
        } finally {
            FileUtils.close(stream);
        }
    }

    /**
     * The bitmap scaled to newHeight pixels high, keeping its proportions (the width is rounded
     * and at least 1). A null bitmap gives null; a height of 0 or less, or the bitmap's own
     * height, gives the bitmap itself.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight) {
        if (bitmap == null || newHeight <= 0 || bitmap.getHeight() <= 0
                || newHeight == bitmap.getHeight()) {
            return bitmap;
        }
        int newWidth = Math.max(1, Math.round((float) bitmap.getWidth() * newHeight / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The text with its first letter in upper case and the rest in lower case, in the device's
     * locale, e.g. "MES INFOS" or "mes infos" give "Mes infos". Null or empty text is returned as
     * it is.
     */
    public static String getTextFirstLetterUpperCase(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Locale locale = Locale.getDefault();
        int firstLength = Character.charCount(text.codePointAt(0));
        return text.substring(0, firstLength).toUpperCase(locale)
                + text.substring(firstLength).toLowerCase(locale);
    }

    /**
     * True when the field is missing or holds nothing but spaces, so a caller can parse its text
     * as a number only when this is false.
     */
    public static boolean isEmpty(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return true;
        }
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * The intent that opens a navigation link in the app that handles it: a "geo:lat,lng" URI in
     * a map app, a Google Maps directions URL ("...&saddr=...&daddr=lat,lng") in Google Maps or
     * the browser.
     */
    public static Intent setIntentNavigation(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Lets the user share a trip through the app of their choice: its name as the subject, and
     * its name and page link as the text.
     */
    public static void shareTrip(Activity activity, Trip trip) {
        if (trip == null) {
            return;
        }
        share(activity, trip.name, trip.url);
    }

    /**
     * Same as shareTrip for a trip read from the server's list of trips.
     */
    public static void shareVoyage(Activity activity, Voyage voyage) {
        if (voyage == null) {
            return;
        }
        share(activity, voyage.name, voyage.url);
    }

    private static void share(Activity activity, String name, String url) {
        if (activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (name != null) {
            text.append(name);
        }
        if (url != null && !url.isEmpty()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (name != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, name);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public interface VolleyDirectionsResponseListener {
        void onResponse(ArrayList<Direction> response);
    }

    private static RequestQueue directionsQueue;

    /**
     * The driving route from start to end through the steps in their order, from the directions
     * service of the backend (Google's directions/xml answer, read by GMapDirection): one Direction
     * for the whole route, or none when the service fails. The listener is called on the main
     * thread.
     */
    public static void getDirections(Activity activity, StartEndStep start, StartEndStep end, ArrayList<Step> steps,
                                     final VolleyDirectionsResponseListener listener) {
        StringBuilder waypoints = new StringBuilder();
        for (Step step : steps) {
            waypoints.append(waypoints.length() == 0 ? "" : "|").append(step.lat).append(',').append(step.lng);
        }
        String url = activity.getString(R.string.api_url) + "v1/directions/xml?origin=" + start.lat + "," + start.lng
                + "&destination=" + end.lat + "," + end.lng + "&waypoints=" + Uri.encode(waypoints.toString()) + "&mode=driving";
        if (directionsQueue == null) {
            directionsQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        final File file = new File(activity.getCacheDir(), "directions.xml");
        directionsQueue.add(new StringRequest(url, xml -> {
            ArrayList<Direction> directions = new ArrayList<>();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.d(LOG_TAG, "getDirections " + e.getMessage());
                listener.onResponse(directions);
                return;
            }
            GMapDirection reader = new GMapDirection();
            Direction direction = new Direction();
            direction.latLngs = reader.getDirection(reader.getDocumentFile(file));
            if (!direction.latLngs.isEmpty()) {
                directions.add(direction);
            }
            listener.onResponse(directions);
        }, error -> listener.onResponse(new ArrayList<Direction>())));
    }
}
