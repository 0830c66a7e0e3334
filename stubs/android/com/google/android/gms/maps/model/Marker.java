// Stand-in for Google Maps (not served here; a renderer is not rebuilt): keeps the map's state in memory so the app's code runs.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a GoogleMap. It lives in the map's list of markers until remove(); at most one
 * marker of a map shows its info window at a time.
 */
public final class Marker {

    private final String id;
    private final List<Marker> onMap;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    /** For GoogleMap only: onMap is the map's own list of markers, to which this one is added. */
    public Marker(String id, MarkerOptions options, List<Marker> onMap) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.id = id;
        this.onMap = onMap;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        onMap.add(this);
    }

    /** "m0", "m1"... in the order the map's markers were added. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Takes the marker off its map (and closes its info window); doing it again does nothing. */
    public void remove() {
        infoWindowShown = false;
        onMap.remove(this);
    }

    /** Opens this marker's info window and closes the one of any other marker of the map. Does nothing once removed. */
    public void showInfoWindow() {
        if (!onMap.contains(this)) {
            return;
        }
        for (Marker other : onMap) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", title=" + title + ", snippet=" + snippet + ", position=" + position
                + ", icon=" + icon + (infoWindowShown ? ", info window shown" : "") + "}";
    }
}
