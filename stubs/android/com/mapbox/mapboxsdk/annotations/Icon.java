// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/** A marker image: an id and the bitmap it was made from. */
public class Icon {

    private final String id;
    private final Bitmap bitmap;

    Icon(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "Icon{" + id + (bitmap == null ? "" : ", bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight()) + "}";
    }
}
