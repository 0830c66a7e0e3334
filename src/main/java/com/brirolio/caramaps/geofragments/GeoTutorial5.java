/*
 * Tutorial page that shows the users in GeoChatTutorial.mUserData as a list that cannot be tapped,
 * keeping its GeoUserListAdpter in a field.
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

public class GeoTutorial5 extends Fragment {
    private ListView mListView;
    /**
     * Built in each onCreateView from the shared mUserData list as it is at that moment.
     */
    private GeoUserListAdpter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.geo_tutorial5, container, false);
        mListView = (ListView) v.findViewById(R.id.userlist);
        mAdapter = new GeoUserListAdpter(getActivity(),GeoChatTutorial.mUserData);
        mListView.setAdapter(mAdapter);
        mListView.setEnabled(false);
        return v;
    }

    /**
     * Stores text under the "data" argument key; onCreateView does not read it.
     */
    public static GeoTutorial5 newInstance(String text) {

        GeoTutorial5 f = new GeoTutorial5();
        Bundle b = new Bundle();
        b.putSerializable("data", text);

        f.setArguments(b);

        return f;
    }
}
