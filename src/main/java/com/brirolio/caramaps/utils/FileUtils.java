package com.brirolio.caramaps.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the offline data: quiet closing of streams, the images kept under the app's
 * external files dir (pack photos, pictos, snippets), and the spot-type markers of the offline
 * (Mapbox) maps.
 */
public class FileUtils {

    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    /**
     * Closes a reader, writer or stream, ignoring null and any error, so it can sit in a finally
     * block. Closing one already closed does nothing.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.d(LOG_TAG, "close : " + e.getMessage());
        }
    }

    /**
     * The file-name form of a spot's name: slashes would add folders, so they become underscores,
     * as the pack downloads do when they name the main photo. For example "A/B" gives "A_B". A
     * null name gives "null", like the downloads' string concatenation.
     */
    public static String formatNameImage(String name) {
        return String.valueOf(name).replace("/", "_");
    }

    /**
     * Reads the image <external files dir>/<folder>/<key>/<name>, or <folder>/<name> when key is
     * empty or null, where the downloads saved it. The name goes through formatNameImage, so a
     * spot name with a slash finds the file saved under its underscored form. Returns null when
     * there is no such file, no external storage, or the file is not an image.
     */
    public static Bitmap loadImage(Activity activity, String folder, String name, String key) {
        if (activity == null || name == null) {
            return null;
        }
        File root = activity.getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File dir = new File(root, folder == null ? "" : folder);
        if (key != null && !key.isEmpty()) {
            dir = new File(dir, key);
        }
        File file = new File(dir, formatNameImage(name));
        if (!file.isFile()) {
            Log.d(LOG_TAG, "loadImage : no file " + file.getAbsolutePath());
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * The Mapbox marker of a spot type, for the offline maps: the asset "type_<type>.png" (type 1
     * to 11), sized as the Google markers of the online map are (Misc.markeronmap): as it is on
     * screens of density 1.6 and more, else scaled to 56% (truncated, so 48x48 gives 26x26).
     * Returns null, which the map shows as its default pin, when there is no such asset or it is
     * not an image.
     */
    public static Icon getIconForMarkerOffline(Activity activity, int type) {
        if (activity == null) {
            return null;
        }
        Bitmap bitmap;
        InputStream stream = null;
        try {
            stream = activity.getAssets().open("type_" + type + ".png");
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.d(LOG_TAG, "getIconForMarkerOffline : no marker for type " + type);
            return null;
        } finally {
            close(stream);
        }
        if (bitmap == null) {
            return null;
        }
        if (activity.getResources().getDisplayMetrics().density < 1.6) {
            int w = bitmap.getWidth() * 56 / 100;
            int h = bitmap.getHeight() * 56 / 100;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(w, 1), Math.max(h, 1), false);
        }
        return IconFactory.getInstance(activity).fromBitmap(bitmap);
    }
}
