/*
 * Lists users in a filterable dropdown, each row showing a name, a distance line and a profile
 * picture, and opens ChatScreen for the tapped user. The constructor list is kept as the full set
 * in FilteredarrayList, while mUserData holds whatever set is currently shown. The Filter computes
 * matches from the full set, and publishResults swaps mUserData and refreshes the view. getItem,
 * getCount and getView all read mUserData, so they follow the last published filter result.
 */
package com.brirolio.caramaps.geoadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.ChatScreen;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<User> implements Filterable {

    /**
     * The set currently shown; it starts as the same list object passed to the constructor.
     */
    private List<User> mUserData = new ArrayList<User>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private User mUser;
    /**
     * Both mClickedItem and mPos record the position of the row most recently bound in getView.
     */
    private int mClickedItem;
    /**
     * The full constructor list; every filter pass searches this list, never the narrowed
     * mUserData.
     */
    private List<User> FilteredarrayList;
    private int mPos;

    public AutoCompleteAdapter(Context context, int resource,
                               int textViewResourceId, List<User> userData) {
        super(context, resource, textViewResourceId, userData);
        mContext = context;
        FilteredarrayList = userData;
        mUserData = userData;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public User getItem(int position) {
        return mUserData.get(position);
    }

    /**
     * Returns the user at the row last bound by getView, which depends on the order the list draws
     * rows rather than on a tap.
     */
    public User getSelectedItem() {
        return mUserData.get(mPos);
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        ViewHolder holder;
        mClickedItem = position;
        mPos = position;
        // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder tag
        // only when no old row is offered.
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.pager_profile_item, null);
            holder = new ViewHolder();
            holder.NameTextView = (TextView) convertView.findViewById(R.id.TextviewUserName);
            holder.DistanceTextView=(TextView) convertView.findViewById(R.id.UserDistance);
            holder.PersonImageView=(ImageView) convertView.findViewById(R.id.userprofilepic);
            convertView.setTag(holder);
        }
        else
        {
             holder = (ViewHolder) convertView.getTag();
        }
        holder.NameTextView.setTypeface(CustomFonts.getNexaBold(mContext));
        holder.DistanceTextView.setTypeface(CustomFonts.getNexaRegular(mContext));
         mUser=mUserData.get(position);

        // The name shown is nom followed by the first character of prenom, so prenom must be
        // non-empty.
        Character lastName = mUser.getPrenom().charAt(0);
        holder.NameTextView.setText(mUser.getNom() + " " + lastName);
        holder.DistanceTextView.setText("Was at "+mUser.getDistance()+" Km 3 hours ago");

        showProfilePic(mUser.getUserid(), holder.PersonImageView);

        // the user shown in this row, not whichever row was bound last
        final User chatUser = mUser;
        // The listener is replaced on every bind, so a recycled row opens the chat for the user it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent startchatintent=new Intent(mContext,ChatScreen.class);
                startchatintent.putExtra("ChatUser",chatUser);
                // The cast on the next line requires the adapter to be built with an Activity
                // context; the transition animations are applied right after ChatScreen is
                // started.
                mContext.startActivity(startchatintent);
                ((Activity)mContext).overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView NameTextView;
        private ImageView PersonImageView;
        private TextView DistanceTextView;
    }

    @Override
    public int getCount() {
        return mUserData.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // Runs on the Filter's worker thread. Matching is a case-insensitive substring test on
            // nom or prenom, so the query "ar" keeps a user whose upper-cased nom contains "AR".
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<User> FilteredArrayNames = new ArrayList<User>();

                // Rebuilds the shown list as a copy of the full list if it was ever set to null.
                if (mUserData == null) {
                    mUserData = new ArrayList<User>(
                            FilteredarrayList);
                }

                // A null or empty query returns the full constructor list.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = FilteredarrayList.size();
                    filterResults.values = FilteredarrayList;
                } else {
                    charSequence = charSequence.toString();
                    for (int i = 0; i < FilteredarrayList.size(); i++) {
                        User dataNames = FilteredarrayList.get(i);
                        if (dataNames.getNom().toUpperCase()
                                .contains(charSequence.toString().toUpperCase()) || dataNames.getPrenom().toUpperCase()
                                .contains(charSequence.toString().toUpperCase())) {
                            FilteredArrayNames.add(dataNames);
                        }
                    }

                    filterResults.count = FilteredArrayNames.size();
                    filterResults.values = FilteredArrayNames;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence,
                                          FilterResults filterResults) {
                // Runs on the UI thread. A search with no matches falls back to the full list, so
                // the dropdown is not left empty while the source list has users.
                if (filterResults.count > 0) {
                    mUserData=(List<User>)filterResults.values;
                    notifyDataSetChanged();
                } else {
                    mUserData=FilteredarrayList;
                    notifyDataSetChanged();
                }
            }
        };
    }

    private void showProfilePic(String id, ImageView imageView) {
        // Builds api_url + "v1/user/<id>/photo/mini" and lets Picasso load it asynchronously,
        // through CircleTransform, into the given view.
        Picasso.get().load(Uri.parse(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/" + id + "/photo/mini"))
                .transform(new CircleTransform()).into(imageView);
    }

}
