// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk.maps;

/** A map style, known by its URI (no style document is fetched). */
public class Style {

    private final String uri;

    Style(String uri) {
        this.uri = uri;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    @Override
    public String toString() {
        return "Style{" + uri + "}";
    }
}
