package com.brirolio.caramaps.view;

import android.app.Activity;

import androidx.recyclerview.widget.DividerItemDecoration;

/** The line between two rows of the pack lists. */
public class ItemPackDecoration extends DividerItemDecoration {

    public ItemPackDecoration(Activity activity, int orientation) {
        super(activity, orientation);
    }
}
