// Stand-in for Google Maps (not served here; a renderer is not rebuilt): keeps the map's state in memory so the app's code runs.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The map view of a layout; the app only finds it and shows or hides it (it also holds a map fragment). */
public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
