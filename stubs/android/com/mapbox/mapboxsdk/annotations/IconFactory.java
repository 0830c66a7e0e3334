// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes marker icons from bitmaps. As in the SDK, there is one instance per process and each
 * icon gets a new id ("com.mapbox.icons.icon_" and a number).
 */
public final class IconFactory {

    private static final String ICON_ID_PREFIX = "com.mapbox.icons.icon_";

    private static IconFactory instance;

    private final Context context;
    private int nextId;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new IconFactory(app != null ? app : context);
        }
        return instance;
    }

    /** As in the SDK, a bitmap without a config (or no bitmap) is refused. */
    public Icon fromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == null) {
            throw new IllegalArgumentException("Failed to create icon: Bitmap config is null.");
        }
        synchronized (this) {
            nextId++;
            return new Icon(ICON_ID_PREFIX + nextId, bitmap);
        }
    }
}
