// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** What a marker is made from: MapboxMap.addMarker turns it into a Marker. */
public final class MarkerOptions {

    LatLng position;
    String title;
    Icon icon;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** A null icon means the default pin. */
    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    /** The marker these options make (used by MapboxMap.addMarker); as in the SDK, a position is required. */
    public Marker getMarker() {
        if (position == null) {
            throw new IllegalArgumentException("Adding an invalid Marker to a Map. Missing the required position field. "
                    + "Provide a non null LatLng as position to the Marker.");
        }
        return new Marker(this);
    }
}
