package com.brirolio.caramaps.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.GPSTracker;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's own navigation screen, opened by Start on the route screen (NavigationPoint) and by
 * "add a step" on a spot card. It gets the destination as the "lat" and "lng" extras (strings)
 * and its "name", and shows on a full-screen map the route from the device's position (its last
 * known location) to it, the destination marked. The route is asked again each time the screen
 * is created. A destination that is missing or not a number closes the screen at once.
 */
public class CaraMapsNavigation extends AppCompatActivity {

    private static final String LOG_TAG = CaraMapsNavigation.class.getSimpleName();

    private MapView mapView;
    private MapboxMap map;
    private NavigationMapRoute navigationMapRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The access token has to be set before the MapView is made.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        mapView = new MapView(this);
        setContentView(mapView);
        mapView.onCreate(savedInstanceState);

        final String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        final LatLng destination;
        try {
            destination = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
                    Double.parseDouble(getIntent().getStringExtra("lng")));
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "no destination: " + e);
            finish();
            return;
        }
        // While it runs, a spot's card offers to add the spot as a step (NaviAddStepDialog), which
        // comes back here with the destination kept below and the step as a waypoint.
        MainActivity.isFromNavigation = true;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("destilat", getIntent().getStringExtra("lat"))
                .putString("destilng", getIntent().getStringExtra("lng"))
                .putString("destiName", name)
                .apply();
        GPSTracker gps = new GPSTracker(this);
        final LatLng origin = new LatLng(gps.getLatitude(), gps.getLongitude());

        mapView.getMapAsync(mapboxMap -> mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", style -> {
            map = mapboxMap;
            map.addMarker(new MarkerOptions().position(destination).title(name));
            // The driver's view: on the start of the route, close and tilted.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(origin)
                    .zoom(14)
                    .tilt(45)
                    .build()), 2000);
            getRoute(Point.fromLngLat(origin.getLongitude(), origin.getLatitude()),
                    Point.fromLngLat(destination.getLongitude(), destination.getLatitude()));
        }));
    }

    /**
     * Draws the first route of the answer, through the step added on the way if there is one;
     * with none, or on failure, the map keeps no route.
     */
    private void getRoute(Point origin, Point destination) {
        NavigationRoute.Builder route = NavigationRoute.builder(this)
                .accessToken(getString(R.string.mapbox_access_token))
                .origin(origin)
                .destination(destination)
                .language(Locale.getDefault());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (MainActivity.hasWaypoint) {
            route.addWaypoint(Point.fromLngLat(Double.parseDouble(preferences.getString("waylng", "")),
                    Double.parseDouble(preferences.getString("waylat", ""))));
        }
        route.build()
                .getRoute(new Callback<DirectionsResponse>() {
                    @Override
                    public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (navigationMapRoute == null) {
                            navigationMapRoute = new NavigationMapRoute(mapView, map);
                        }
                        navigationMapRoute.removeRoute();
                        DirectionsResponse body = response.body();
                        if (body != null && body.routes() != null && !body.routes().isEmpty()) {
                            navigationMapRoute.addRoute(body.routes().get(0));
                        } else {
                            Log.e(LOG_TAG, "no route: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                        Log.e(LOG_TAG, "failed to get the route: " + t);
                    }
                });
    }

    /** The navigation ends: cards offer navigation again, with no step. */
    @Override
    public void finish() {
        MainActivity.isFromNavigation = false;
        MainActivity.hasWaypoint = false;
        super.finish();
    }

    // The MapView follows the activity's lifecycle.
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
