// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the offline regions in memory so the app's code runs.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/** What an offline region covers: a style, a box and a range of zooms. */
public class OfflineTilePyramidRegionDefinition {

    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom,
            float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    @Override
    public String toString() {
        return "OfflineTilePyramidRegionDefinition{" + styleURL + ", " + bounds + ", zoom " + minZoom + "-" + maxZoom
                + ", pixelRatio " + pixelRatio + "}";
    }
}
