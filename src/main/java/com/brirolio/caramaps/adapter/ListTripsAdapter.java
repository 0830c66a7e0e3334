/*
 * Displays an array of trips as swipeable list rows, each with a share button and a trash button
 * that opens a delete-confirmation dialog. generateView inflates a row and wires the trash button
 * once. fillValues runs on each bind, stores the row's position in that button's tag and fills the
 * texts. removeItem drops a trip by id, closes open rows and refreshes. The activity, trip
 * collection and current trip are static fields, so every instance shares them.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.Trip;
import com.brirolio.caramaps.Trips;
import com.brirolio.caramaps.dialogs.WarningDeleteTravel;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class ListTripsAdapter extends BaseSwipeAdapter {
    private final static String LOG_TAG = ListTripsAdapter.class.getSimpleName();
    private static Activity mActivity;
    private Context mContext;
    /**
     * Public and static: whichever adapter was constructed last decides the collection that code
     * reading ListTripsAdapter.mTrips sees.
     */
    public static Trips mTrips ;
    /**
     * Scratch reference to the trip being bound in fillValues, overwritten on every bind.
     */
    private static Trip mTrip;


    public ListTripsAdapter(Activity activity, Context mContext, Trips trips) {
        // The fields are static, so these assignments replace the activity and trips for all
        // instances, not just this one.
        this.mActivity=activity;
        this.mContext = mContext;
        this.mTrips=trips;
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        final View v = LayoutInflater.from(mContext).inflate(R.layout.list_trips_swipe_item, null);

        try {
            SwipeLayout swipe = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));

            // The listener is attached once per inflated row, so it cannot rely on the position
            // captured here.
            v.findViewById(R.id.item_trash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside onClick, v is the trash button itself, so getTag returns the position
                    // most recently stored by fillValues rather than the position at creation.
                    new WarningDeleteTravel(mActivity,(Integer) v.getTag()).show();
                }
            });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return v;
    }



    @Override
    public void fillValues(final int position, View convertView) {
        // Position indexes straight into the array, which stays in range because getCount returns
        // the array's length.
        mTrip = mTrips.trip[position];
        // Keeps the trash button's tag current for the listener set in generateView.
        convertView.findViewById(R.id.item_trash).setTag(position);
        TextView nb = (TextView) convertView.findViewById(R.id.item_nb);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        ImageView share=(ImageView) convertView.findViewById(R.id.item_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mTrips.trip at click time, so it shares whatever trip occupies this index
                // when tapped.
                Utils.shareTrip (mActivity,mTrips.trip[position]);
            }
        });
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        TextView itenary = (TextView) convertView.findViewById(R.id.item_itenary);
        TextView date = (TextView) convertView.findViewById(R.id.item_date);

        title.setTypeface(CustomFonts.getNexaRegular(mActivity));
        itenary.setTypeface(CustomFonts.getNexaRegular(mActivity));
        date.setTypeface(CustomFonts.getNexaRegular(mActivity));

        title.setText(mTrip.name );
        itenary.setText(mTrip.depart +" > "+mTrip.arrivee);
        date.setText("Le "+mTrip.datedepart);
    }

    @Override
    public int getCount() {
        return mTrips.trip.length;
    }

    @Override
    public Object getItem(int position) {
        return mTrips.trip[position];
    }


    /**
     * Linear scan by idTrip that stops at the first match; an id not in the array changes nothing
     * and triggers no refresh.
     */
    public void removeItem(int idTrip) {
        for (int i=0; i < mTrips.trip.length; i++ ){
            if ( mTrips.trip[i].idTrip == idTrip) {
                ArrayList<Trip> p_tab_Modif = new ArrayList<Trip>(Arrays.asList(mTrips.trip));
                p_tab_Modif.remove(i);
                MainActivity.trips.trip = new Trip[p_tab_Modif.size()];
                MainActivity.trips.trip = p_tab_Modif.toArray(mTrips.trip);
                // Closes any swiped-open rows before the refresh, so no row stays open over a
                // different trip after the shift.
                closeAllItems();
                notifyDataSetChanged();
                return;
            }
        }
    }



    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when earlier trips are removed.
        return position;
    }

}
