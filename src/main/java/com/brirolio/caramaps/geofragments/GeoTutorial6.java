/*
 * Tutorial page that only inflates the empty_intro layout.
 */
package com.brirolio.caramaps.geofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirolio.caramaps.R;

public class GeoTutorial6 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_intro, container,false);
    }

    /**
     * Stores text under the "data" argument key, which onCreateView does not read.
     */
    public static GeoTutorial6 newInstance(String text) {

        GeoTutorial6 f = new GeoTutorial6();
        Bundle b = new Bundle();
        b.putSerializable("data", text);

        f.setArguments(b);

        return f;
    }
}
