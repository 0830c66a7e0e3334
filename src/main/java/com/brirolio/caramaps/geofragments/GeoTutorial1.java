/*
 * Tutorial page that shows the users in the shared GeoChatTutorial.mUserData list through a
 * GeoUserListAdpter, as a list that cannot be tapped.
 */
package com.brirolio.caramaps.geofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.GeoChatTutorial;
import com.brirolio.caramaps.geoadapters.GeoUserListAdpter;

public class GeoTutorial1 extends Fragment {
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.geo_tutorial1, container, false);
        mListView = (ListView) v.findViewById(R.id.userlist);
        mListView.setAdapter(new GeoUserListAdpter(getActivity(),GeoChatTutorial.mUserData));
        // With the ListView disabled its rows ignore taps, so the list is for display only.
        mListView.setEnabled(false);
        return v;
    }

    /**
     * Stores text under the "data" argument key; onCreateView does not read it.
     */
    public static GeoTutorial1 newInstance(String text) {

        GeoTutorial1 f = new GeoTutorial1();
        Bundle b = new Bundle();
        b.putSerializable("data", text);

        f.setArguments(b);

        return f;
    }
}
