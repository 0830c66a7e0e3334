// Stand-in for Google Maps (not served here; a renderer is not rebuilt): keeps the map's state in memory so the app's code runs.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera / animateCamera. */
public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;

    /** To the whole of position. */
    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.target = null;
        this.zoom = null;
    }

    /** A null target or zoom keeps the camera's own (and tilt and bearing are kept). */
    CameraUpdate(LatLng target, Float zoom) {
        this.position = null;
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this move, from the camera before it; the zoom is kept within the map's range. */
    CameraPosition applyTo(CameraPosition camera) {
        CameraPosition p = position != null ? position
                : new CameraPosition(target != null ? target : camera.target, zoom != null ? zoom : camera.zoom,
                        camera.tilt, camera.bearing);
        float z = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, p.zoom));
        return z == p.zoom ? p : new CameraPosition(p.target, z, p.tilt, p.bearing);
    }
}
