// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A map kept in memory: its style, markers and camera. Nothing is drawn.
 *
 * <p>setStyle "loads" the style from a message posted to the main looper, which then calls the
 * callback. The camera starts at (0, 0), zoom 0; setCameraPosition moves it at once;
 * animateCamera moves it when the animation ends, i.e. when the message it posts to the main
 * looper runs, whatever the duration (a later move cancels an animation not yet ended).
 */
public final class MapboxMap {

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).tilt(0).build();
    private int cameraMoves;
    private Style style;

    MapboxMap() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        post(() -> {
            style = new Style(uri);
            if (callback != null) {
                callback.onStyleLoaded(style);
            }
        });
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        markers.add(marker);
        return marker;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        cameraMoves++;
        camera = merge(cameraPosition);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 300);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        final int move = ++cameraMoves;
        post(() -> {
            if (move == cameraMoves) {
                camera = merge(update.getCameraPosition(this));
            }
        });
    }

    /** The given position, its unset parts (null target, negative numbers) taken from the camera now. */
    private CameraPosition merge(CameraPosition p) {
        return new CameraPosition.Builder()
                .target(p.target != null ? p.target : camera.target)
                .zoom(p.zoom >= 0 ? p.zoom : camera.zoom)
                .tilt(p.tilt >= 0 ? p.tilt : camera.tilt)
                .build();
    }

    // ---- for tests (not in the SDK's API)

    /** The markers on the map now, in the order they were added. */
    public List<Marker> markers() {
        return new ArrayList<>(markers);
    }
}
