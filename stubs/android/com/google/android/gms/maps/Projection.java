// Stand-in for Google Maps (not served here; a renderer is not rebuilt): keeps the map's state in memory so the app's code runs.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * A snapshot of what the camera shows when it was taken (it does not follow later moves). The
 * area is a box around the camera target of half-width = half-height = 180 / 2^zoom degrees
 * (the latitudes clamped to [-90, 90]); screen points map onto it linearly over the map view's
 * size in pixels (256 x 256 while the view has no size).
 */
public final class Projection {

    private final double north;
    private final double west;
    private final double spanLat;
    private final double spanLng;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        double half = 180.0 / Math.pow(2.0, camera.zoom);
        this.north = camera.target.latitude + half;
        this.west = camera.target.longitude - half;
        this.spanLat = 2 * half;
        this.spanLng = 2 * half;
        this.width = width > 0 ? width : 256;
        this.height = height > 0 ? height : 256;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, west + spanLng);
        LatLng nearLeft = new LatLng(north - spanLat, west);
        LatLng nearRight = new LatLng(north - spanLat, west + spanLng);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** The point of the map under the given pixel of the map view (0,0 is its top-left corner). */
    public LatLng fromScreenLocation(Point point) {
        return new LatLng(north - spanLat * point.y / height, west + spanLng * point.x / width);
    }
}
