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

/**
 * Inbox conversations, private or group, each with the last message, date and an unread badge. A
 * name search filter is included.
 */
public class InBoxAdapter extends BaseAdapter implements Filterable {

    private List<User> mUserList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The same list object as mUserList, not a copy. The filter restores it when a search finds
     * nothing.
     */
    private List<User> FilteredarrayList;

    public InBoxAdapter(Context context, List<User> userlist) {
        this.mContext = context;
        this.mUserList = userlist;
        FilteredarrayList=mUserList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }


    static class ViewHolder {
        private TextView NameTextView;
        private TextView DistanceTextView;
        private TextView ActiveSince;
        private ImageView PersonImageView;
        private TextView mUnreadCount;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        try {
            ViewHolder viewHolder;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.list_row_inbox, null);
                viewHolder = new ViewHolder();
                viewHolder.NameTextView = (TextView) view.findViewById(R.id.TextviewUserName);
                viewHolder.DistanceTextView = (TextView) view.findViewById(R.id.UserMessage);
                viewHolder.ActiveSince = (TextView) view.findViewById(R.id.activesince);
                viewHolder.PersonImageView = (ImageView) view.findViewById(R.id.userprofilepic);
                viewHolder.mUnreadCount = (TextView) view.findViewById(R.id.unreadcount);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.NameTextView.setText("");
            viewHolder.DistanceTextView.setText("");
            viewHolder.ActiveSince.setText("");
            viewHolder.mUnreadCount.setVisibility(View.GONE);
            Picasso.get().cancelRequest(viewHolder.PersonImageView);
            viewHolder.PersonImageView.setImageDrawable(null);

            viewHolder.NameTextView.setTypeface(CustomFonts.getNexaBold(mContext));
            viewHolder.DistanceTextView.setTypeface(CustomFonts.getNexaRegular(mContext));
            User data = (User) mUserList.get(position);

            // An empty getNom() shows the first name alone.
            String nom = data.getNom();

            // getCount() must be an integer string. A null or non-numeric value throws, and the
            // rest of the row is skipped by the catch below. For example, "3" shows a badge
            // reading "3", while "0" hides it.
            int strunreadcount=Integer.parseInt(data.getCount());
            if(strunreadcount>0){
                // Rows are recycled, so the badge visibility is set on both branches.
                viewHolder.mUnreadCount.setVisibility(View.VISIBLE);
                viewHolder.mUnreadCount.setText(data.getCount());
            }else{
                viewHolder.mUnreadCount.setVisibility(View.GONE);
            }

            // "Private" in any case shows the person's name and avatar. Every other type is shown
            // as a group with its title and chat photo.
            if(data.getType().equalsIgnoreCase("Private")){
                viewHolder.NameTextView.setText(nom.isEmpty() ? data.getPrenom() : data.getPrenom() + " " + nom.charAt(0));
                viewHolder.DistanceTextView.setText(data.getMessage());
                showProfilePic(String.valueOf(data.getUserid()), viewHolder.PersonImageView);
                viewHolder.ActiveSince.setText(data.getDateAdded());
            }else {
                viewHolder.NameTextView.setText(data.getTitle().toString());
                viewHolder.DistanceTextView.setText(data.getMessage());
                viewHolder.ActiveSince.setText(data.getDateAdded());
                Chatphoto chatphoto=data.getChatphoto();
                // A null or empty URL uses the built-in icon. error() covers downloads that fail.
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
            // The failure is only printed; the row is returned partly bound. Its views are cleared
            // first, so a recycled row does not keep the previous conversation's data.
            ex.printStackTrace();
        }

        return view;
    }

    //Inbox Search Filter
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,FilterResults results) {

                // Zero matches restore the full original list instead of showing an empty one.
                if (results.count > 0) {
                    // After a match, mUserList is the filtered list. The next search still runs
                    // on the whole inbox.
                    mUserList = (List<User>) results.values;
                    notifyDataSetChanged();
                }else{
                    mUserList=FilteredarrayList;
                    notifyDataSetChanged();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // performFiltering runs on a worker thread and publishResults on the UI thread.
                FilterResults results = new FilterResults();

                // Users matching the query
                ArrayList<User> filterUserList = new ArrayList<User>();
                if (mUserList == null) {
                    mUserList = new ArrayList<User>(FilteredarrayList);
                }
                // An empty or null query returns the whole inbox.
                if (constraint == null || constraint.length() == 0) {
                    results.count = FilteredarrayList.size();
                    results.values = FilteredarrayList;
                } else {
                    // match last or first name, case-insensitive
                    String query = constraint.toString();

                    for (int i = 0; i < FilteredarrayList.size(); i++) {
                        User dataNames = FilteredarrayList.get(i);
                        // Case-insensitive substring match on last or first name. getNom() and
                        // getPrenom() must not be null.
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
        // Inbox avatars are resized to 60x60, smaller than the 90x90 used in the user list.
        String strURI=CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/"+MemberId+"/photo/mini";
        Picasso.get()
                .load(Uri.parse(strURI))
                .transform(new CircleTransform())
                .resize(60,60)
                .into(imageviewToSet);
    }


}
