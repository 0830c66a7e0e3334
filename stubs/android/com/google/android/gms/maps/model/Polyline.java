// Stand-in for Google Maps (not served here; a renderer is not rebuilt): keeps the map's state in memory so the app's code runs.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn on a GoogleMap. It lives in the map's list of polylines until remove(). */
public final class Polyline {

    private final String id;
    private final List<Polyline> onMap;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean geodesic;

    /** For GoogleMap only: onMap is the map's own list of polylines, to which this one is added. */
    public Polyline(String id, PolylineOptions options, List<Polyline> onMap) {
        this.id = id;
        this.onMap = onMap;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.geodesic = options.geodesic;
        onMap.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** Takes the line off its map; doing it again does nothing. */
    public void remove() {
        onMap.remove(this);
    }

    @Override
    public String toString() {
        return "Polyline{" + id + ", " + points.size() + " points, width=" + width
                + ", color=#" + Integer.toHexString(color) + (geodesic ? ", geodesic" : "") + "}";
    }
}
