// Stand-in for Google Maps (not served here; a renderer is not rebuilt): keeps the map's state in memory so the app's code runs.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** SupportMapFragment's twin for the platform's fragments (an Activity that isn't a FragmentActivity). */
public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map.host = view;
        return view;
    }

    /** The callback gets the map on the main thread, from a message posted to the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap.post(() -> callback.onMapReady(map));
    }
}
