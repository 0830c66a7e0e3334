package com.brirolio.caramaps;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Adapter for the pick lists of the profile screens (vehicle type, brand, model...): one plain
 * text row per string, in the given order, so a click position indexes the same array.
 */
public class SimpleAdapter extends ArrayAdapter<String> {

    /**
     * A null list (nothing could be parsed) gives an empty list instead of failing.
     */
    public SimpleAdapter(Activity activity, String[] list) {
        super(activity, android.R.layout.simple_list_item_1, list != null ? list : new String[0]);
    }

}
