/*
 * Backs a list of users and group chats with search. mUserList is what the list shows, and
 * getCount, getItem and getView read it. FilteredarrayList keeps the list passed in and is the
 * source every search scans. getView binds a private user as name, distance line and server
 * avatar, and any other entry as its title, distance line and chat photo or a default icon. The
 * filter matches the query against first and last names and swaps mUserList for the result,
 * falling back to the full list when nothing matches, then notifies the list to redraw.
 */
package com.brirolio.caramaps.geoadapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geomodels.Chatphoto;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GeoUserListAdpter extends BaseAdapter implements Filterable {

    /**
     * Rows currently shown. It starts as the list passed in and is replaced by each filter result.
     */
    private List<User> mUserList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the unfiltered list passed in. Both fields start as the same list object, not a copy,
     * so changes the caller makes to that list show in both.
     */
    List<User> FilteredarrayList;

    public GeoUserListAdpter(Context context, List<User> userlist) {
        this.mContext = context;
        this.mUserList = userlist;
        FilteredarrayList=mUserList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Caches the row's views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView NameTextView;
        private TextView DistanceTextView;
        private ImageView PersonImageView;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Any exception while binding, such as a null type or chat photo, is dropped silently. The
        // row is then returned partly bound. Its views are cleared first, so a recycled row does
        // not keep the previous user's data. An empty getNom() shows the first name alone.
        try {
            ViewHolder viewHolder;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.list_item_user_row, null);
                viewHolder = new ViewHolder();
                viewHolder.NameTextView = (TextView) view.findViewById(R.id.TextviewUserName);
                viewHolder.DistanceTextView = (TextView) view.findViewById(R.id.UserDistance);
                viewHolder.PersonImageView = (ImageView) view.findViewById(R.id.userprofilepic);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.NameTextView.setText("");
            viewHolder.DistanceTextView.setText("");
            Picasso.get().cancelRequest(viewHolder.PersonImageView);
            viewHolder.PersonImageView.setImageDrawable(null);

            viewHolder.NameTextView.setTypeface(CustomFonts.getNexaBold(mContext));
            viewHolder.DistanceTextView.setTypeface(CustomFonts.getNexaRegular(mContext));
            User data = (User) mUserList.get(position);

            String nom = data.getNom();
            // Only a type of "Private", in any letter case, gets the person layout. Every other
            // type is shown as a group chat.
            if(data.getType().equalsIgnoreCase("Private")){
                viewHolder.NameTextView.setText(nom.isEmpty() ? data.getPrenom() : data.getPrenom() + " " + nom.charAt(0));
                viewHolder.DistanceTextView.setText(mContext.getResources().getString(R.string.keywasat) + " " + data.getDistance() + " " + mContext.getResources().getString(R.string.keykm) + " " + data.getDateAdded());
                showProfilePic(data.getUserid(), viewHolder.PersonImageView);
            }else {
                // Group entries show their title in place of a name, with the same distance and
                // date line as a person.
                viewHolder.NameTextView.setText(data.getTitle().toString());
                viewHolder.DistanceTextView.setText(mContext.getResources().getString(R.string.keywasat) + " " + data.getDistance() + " " + mContext.getResources().getString(R.string.keykm) + " " + data.getDateAdded());
                Chatphoto chatphoto=data.getChatphoto();
                // A missing or empty photo URL loads the default discussion icon instead. A failed
                // download falls back to that icon too.
                if(chatphoto.getUrl()!=null &&!chatphoto.getUrl().equals("")){
                    Picasso.get()
                            .load(Uri.parse(chatphoto.getUrl()))
                            .transform(new CircleTransform())
                            .error(R.drawable.public_disucsision_icon)
                            .resize(90,90)
                            .into(viewHolder.PersonImageView);
                }else{
                    Picasso.get()
                            .load(R.drawable.public_disucsision_icon)
                            .error(R.drawable.public_disucsision_icon)
                            .transform(new CircleTransform())
                            .resize(90,90)
                            .into(viewHolder.PersonImageView);
                }
            }
        } catch (Exception ex) {
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,FilterResults results) {

                if (results.count > 0) {
                    // After a match, mUserList is the filtered list. The next search still runs
                    // on the full original list.
                    mUserList = (List<User>) results.values;
                    notifyDataSetChanged();
                }else{
                    // With no match the full original list is shown again, so a search that finds
                    // nothing leaves everyone listed rather than an empty list.
                    mUserList=FilteredarrayList;
                    notifyDataSetChanged();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // This runs on the Filter's worker thread. publishResults then applies the result
                // on the UI thread.
                FilterResults results = new FilterResults();

                // Users matching the query
                ArrayList<User> filterUserList = new ArrayList<User>();
                // If mUserList has been set to null, it is rebuilt as a copy of the full list
                // before filtering.
                if (mUserList == null) {
                    mUserList = new ArrayList<User>(FilteredarrayList);
                }
                // An empty or null query returns the full original list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = FilteredarrayList.size();
                    results.values = FilteredarrayList;
                } else {
                    // match last or first name, case-insensitive
                    String query = constraint.toString();

                    for (int i = 0; i < FilteredarrayList.size(); i++) {
                        User dataNames = FilteredarrayList.get(i);
                        // Both sides are upper-cased, so the query "an" matches a first name of
                        // "Jean" or a last name of "DANTE". Each user is added at most once, even
                        // when both names match.
                        if (dataNames.getNom().toUpperCase().contains(query.toString().toUpperCase()) || dataNames.getPrenom().toUpperCase().contains(query.toString().toUpperCase())) {
                            filterUserList.add(dataNames);
                        }
                    }
                    results.count = filterUserList.size();
                    results.values = filterUserList;
                }
                return results;
            }
        };

    }

    //Load Profile Pic
    private void showProfilePic(String MemberId, ImageView imageviewToSet) {
        // For id 7 the URL is api_url followed by v1/user/7/photo/mini. The image is resized to 90
        // by 90, the same size as the group icons.
        String strURI=CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/"+MemberId+"/photo/mini";
        Picasso.get()
                .load(Uri.parse(strURI))
                .transform(new CircleTransform())
                .resize(90,90)
                .into(imageviewToSet);
    }


}
