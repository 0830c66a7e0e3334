// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** A marker on a MapboxMap: its position, title and icon. */
public class Marker {

    private final LatLng position;
    private final String title;
    private final Icon icon;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    @Override
    public String toString() {
        return "Marker [position[" + position + "]], title=" + title + ", icon=" + icon;
    }
}
