// Stand-in for Google Maps (not served here; a renderer is not rebuilt): keeps the map's state in memory so the app's code runs.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map kept in memory: its markers, polylines, camera, map type, my-location flag, UI settings
 * and listeners. Nothing is drawn.
 *
 * <p>The camera starts at (0, 0), zoom 2 (zoom is kept within [2, 21]). moveCamera moves it at
 * once; animateCamera moves it when the animation ends, i.e. when the message it posts to the
 * main looper runs (a later move cancels an animation not yet ended). After each move the
 * camera-change listener and then the camera-idle listener are called, from the main looper
 * (as a real map does once the camera settles). The listeners are read when they are called, so
 * a listener set just after a move hears about it. The map-loaded callback is called once, from
 * the main looper, after it is set.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** The view the map is shown in (for its size in pixels and its context), once there is one. */
    View host;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int markerCount;
    private int polylineCount;
    private int cameraMoves;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    private OnMapLoadedCallback mapLoadedCallback;
    private OnCameraChangeListener cameraChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    // ---- map type, location, settings

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Null unless the my-location layer is on; then the device's last known location (GPS, network, then passive), or null. */
    public Location getMyLocation() {
        if (!myLocationEnabled || host == null) {
            return null;
        }
        LocationManager manager = (LocationManager) host.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: try the next one
            }
        }
        return null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A snapshot of the area shown now; see Projection. */
    public Projection getProjection() {
        return new Projection(camera, host != null ? host.getWidth() : 0, host != null ? host.getHeight() : 0);
    }

    public void moveCamera(CameraUpdate update) {
        cameraMoves++;
        camera = update.applyTo(camera);
        post(this::cameraSettled);
    }

    public void animateCamera(CameraUpdate update) {
        final int move = ++cameraMoves;
        post(() -> {
            if (move != cameraMoves) {
                return; // cancelled by a later move
            }
            camera = update.applyTo(camera);
            cameraSettled();
        });
    }

    private void cameraSettled() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    // ---- shapes

    /** The marker gets the id "m" + the number of markers added to this map before it. */
    public Marker addMarker(MarkerOptions options) {
        return new Marker("m" + markerCount++, options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline("pl" + polylineCount++, options, polylines);
    }

    // ---- listeners

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        post(() -> {
            OnMapLoadedCallback loaded = mapLoadedCallback;
            mapLoadedCallback = null;
            if (loaded != null) {
                loaded.onMapLoaded();
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    // ---- for tests (not in the Play services API)

    /** The markers on the map now, in the order they were added. */
    public List<Marker> markers() {
        return new ArrayList<>(markers);
    }

    /** The polylines on the map now, in the order they were added. */
    public List<Polyline> polylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Taps the marker: calls the marker-click listener and returns what it returned. When there
     * is none or it returned false, the map does what a real one does by default: it opens the
     * marker's info window and animates the camera to the marker. A marker not on this map (e.g.
     * removed) cannot be tapped: false, and nothing is called.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
            animateCamera(new CameraUpdate(marker.getPosition(), null));
        }
        return consumed;
    }
}
