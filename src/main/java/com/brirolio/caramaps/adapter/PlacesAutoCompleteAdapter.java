/*
 * Backs an autocomplete field with suggestions produced by Trip.autocomplete. performFiltering
 * runs the lookup on the filter's worker thread, and publishResults stores the list in resultList
 * and notifies the view. getCount and getItem read resultList instead of the ArrayAdapter's own
 * storage, which stays empty.
 */
package com.brirolio.caramaps.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.brirolio.caramaps.Trip;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private final Trip trip;
    /**
     * Null until the first results arrive; getCount then reports 0 and getItem returns an empty
     * string.
     */
    private ArrayList<String> resultList;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId, Trip trip) {
        super(context, textViewResourceId);
        this.trip = trip;
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public String getItem(int position) {
        return resultList == null ? "" : resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint skips the lookup, leaving values null and count 0.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<String> list = trip.autocomplete(constraint.toString());
                    // Assign the data to the FilterResults
                    filterResults.values = list;
                    // A null list from autocomplete counts as zero results.
                    if (list==null) filterResults.count = 0;
                    else filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-null constraint replaces resultList, so clearing the text keeps the
                // previous suggestions stored while the view is invalidated.
                if (constraint != null && results != null) {
                    resultList = (ArrayList<String>) results.values;
                }
                // An empty result invalidates the view instead of just refreshing it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
