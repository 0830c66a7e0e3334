package com.brirolio.caramaps.addspotfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolio.caramaps.utils.MapWrapperLayout;
import com.google.android.gms.maps.MapFragment;

/**
 * The map of AddSpotActivity, its view wrapped in a MapWrapperLayout that reports the touches on
 * the map to the listener (set before or after the view is made).
 */
public class CustomMapFragment extends MapFragment {

    private MapWrapperLayout mWrapper;
    private MapWrapperLayout.OnDragListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        mWrapper = new MapWrapperLayout(inflater.getContext());
        mWrapper.addView(map);
        mWrapper.setOnDragListener(mListener);
        return mWrapper;
    }

    public void setOnDragListener(MapWrapperLayout.OnDragListener listener) {
        mListener = listener;
        if (mWrapper != null) {
            mWrapper.setOnDragListener(listener);
        }
    }
}
