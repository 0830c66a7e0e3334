// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the map's state in memory so the app's code runs.
package com.mapbox.mapboxsdk.maps;

import androidx.fragment.app.Fragment;

/** The map fragment; the app only names its type. */
public class SupportMapFragment extends Fragment {
}
