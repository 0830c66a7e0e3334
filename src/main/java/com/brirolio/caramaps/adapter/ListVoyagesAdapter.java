/*
 * Shows a list of Voyage objects as swipeable rows numbered from 1, with share and delete buttons.
 * generateView only inflates the row, while fillValues fills the texts and re-attaches both
 * listeners on every bind so they capture the current position. Deleting sends Parser.removeTrip
 * with the voyage id, and only a successful callback makes removeItem drop that voyage from the
 * list and refresh it.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.objects.Voyage;
import com.brirolio.caramaps.utils.Utils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

public class ListVoyagesAdapter extends BaseSwipeAdapter {

    private final static String LOG_TAG = ListVoyagesAdapter.class.getSimpleName();
    private Activity mActivity;
    private ArrayList<Voyage> mListVoyages ;
    /**
     * Scratch reference to the voyage being bound, replaced on each fillValues call.
     */
    private Voyage mVoyage;
    private Context mContext;


    public ListVoyagesAdapter(Activity activity, Context mContext, ArrayList<Voyage> mListVoyages) {
        this.mActivity=activity;
        this.mContext = mContext;
        this.mListVoyages=mListVoyages;
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Uses the same row layout as the trip list, including its item_nb, share and trash views.
        final View v = LayoutInflater.from(mContext).inflate(R.layout.list_trips_swipe_item, null);

        SwipeLayout swipe = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        return v;
    }



    @Override
    public void fillValues(final int position, View convertView) {
        mVoyage = mListVoyages.get(position);
        TextView nb = (TextView) convertView.findViewById(R.id.item_nb);
        // Rows are numbered from 1: position 0 shows "1", position 4 shows "5".
        nb.setText(""+(position+1));
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        ImageView share=(ImageView) convertView.findViewById(R.id.item_share);
        // A new listener replaces the old one on each bind, so a recycled row never shares a stale
        // position.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareVoyage(mActivity, mListVoyages.get(position));
            }
        });
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        TextView itenary = (TextView) convertView.findViewById(R.id.item_itenary);
        TextView date = (TextView) convertView.findViewById(R.id.item_date);

        title.setText(mVoyage.name );
        // Shows the start and end step names joined by ">", so both steps must be set on every
        // voyage.
        itenary.setText(mVoyage.startStep.name+">"+mVoyage.endStep.name);
        date.setText("Le "+mVoyage.startDate);

        convertView.findViewById(R.id.item_trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Takes the voyage before the request starts, so the callback uses its id rather
                // than a position that may shift before the response arrives.
                final Voyage clicked = mListVoyages.get(position);
                Parser.removeTrip(mActivity, clicked.id, new Parser.VolleyResponseListener() {
                    @Override
                    public void onResponse(boolean state) {
                        // A false state leaves the list unchanged.
                        if (state){
                            Voyage current = clicked;
                            int id = current.id;
                            removeItem(id);
                            Log.d(LOG_TAG, "position : "+position+ " && current : "+current.id+"/"+current.name);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getCount() {
        return mListVoyages.size();
    }

    @Override
    public Object getItem(int position) {
        return mListVoyages.get(position);
    }


    /**
     * Removes the first voyage with the given id; if none matches, the list and display stay as
     * they were.
     */
    private void removeItem(int id) {
        for (int i=0; i < mListVoyages.size(); i++ ){
            if ( mListVoyages.get(i).id == id) {
                mListVoyages.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }



    @Override
    public long getItemId(int position) {
        // The id is the position, not the voyage id.
        return position;
    }

}
