// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/** A camera move, made by CameraUpdateFactory and applied by MapboxMap.animateCamera. */
public interface CameraUpdate {

    /** Where the move goes (unset parts keep the map's own). */
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
