// Stand-in for the Mapbox Navigation SDK's route layer (not served here; it draws with the native map renderer): keeps the routes it is given in memory.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The route line on a map. As in the SDK, addRoute replaces what is shown by that one route and
 * removeRoute takes it off; nothing is drawn here, the routes are only kept.
 */
public class NavigationMapRoute {

    private final MapView mapView;
    private final MapboxMap mapboxMap;
    private final List<DirectionsRoute> routes = new ArrayList<>();

    public NavigationMapRoute(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    public void addRoute(DirectionsRoute directionsRoute) {
        routes.clear();
        routes.add(directionsRoute);
    }

    public void removeRoute() {
        routes.clear();
    }

    // ---- for tests (not in the SDK's API)

    /** The routes shown now: the last one added, or none after removeRoute. */
    public List<DirectionsRoute> routes() {
        return new ArrayList<>(routes);
    }
}
