/*
 * Shows the friends list in a swipe list where each row reveals a trash action. BaseSwipeAdapter
 * splits the row work in two. generateView inflates a friends_design row and caches its views in a
 * ViewHolder tag, and fillValues binds a friend's name, picture and trash click to that row. The
 * trash click only opens RemoveFriendFromList, while removeFrd is the static call that sends the
 * removal and refreshes the list on success.
 */
package com.brirolio.caramaps.geoadapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.geodialogs.RemoveFriendFromList;
import com.brirolio.caramaps.geofriends.Friend;
import com.brirolio.caramaps.servercalls.RemoveFriendService;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Swipe list of friends: the list given to the constructor (the friends page's). mFriends is
 * static, so the most recently constructed adapter sets it for every instance.
 */
public class GeoFriendsAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private static List<Friend> mFriends;
    private static int position;

    public GeoFriendsAdapter(Context context, List<Friend> Friends) {
        mContext = context;
        mFriends = Friends;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup arg2) {
        // The row is inflated with no parent, so it is not attached here and no parent's layout
        // parameters are applied to its root.
        ViewGroup arg = null;
        View convertView = mLayoutInflater.inflate(R.layout.friends_design,
                arg);

        ViewHolder holder = new ViewHolder();
        holder.NameTextView = (TextView) convertView
                .findViewById(R.id.UserName);
        holder.PersonImageView = (ImageView) convertView.
                findViewById(R.id.profilepicture);
        convertView.setTag(holder);
        // The typeface is set once, when the row is created, because fillValues only changes the
        // text and the picture.
        holder.NameTextView
                .setTypeface(CustomFonts.getNexaRegular(mContext));
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // position indexes mFriends, the same list that getCount sizes.
        final Friend mFriend = mFriends.get(position);
        holder.NameTextView.setText(mFriend.getFirstName() + " "
                + mFriend.getLastName());
        showProfilePic(String.valueOf(mFriend.getId()), holder.PersonImageView);
        // The click listener is replaced on every bind, so a reused row removes the friend it
        // currently shows; the cast requires an Activity context.
        convertView.findViewById(R.id.item_trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = (Activity) mContext;
                RemoveFriendFromList dialog = new RemoveFriendFromList(act, String.valueOf(mFriend.getId()));
                dialog.show();
            }
        });

    }

    @Override
    public Friend getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    static class ViewHolder {
        private TextView NameTextView;
        private ImageView PersonImageView;
    }

    private void showProfilePic(String id,ImageView imageView){
        // The URL is api_url + "v1/user/<id>/photo/mini", loaded by Picasso through
        // CircleTransform.
        Uri pic= Uri.parse(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/"+id+"/photo/mini");
        Picasso.get().load(pic).transform(new CircleTransform()).into(imageView);
    }

    /**
     * Static, so it can be called without an adapter instance. On success it reloads the friends
     * through PlaceholderFragment.fetchFriendList, and on failure it does nothing.
     */
    public static void removeFrd(final Context context,
                                 String id, String Status) {
        RemoveFriendService.removeMyFriend(context, id, Status,
                new HttpCallResponse() {

                    @Override
                    public void OnSuccess(Object response) {
                        PlaceholderFragment.fetchFriendList(context);
                    }

                    @Override
                    public void OnFailure(int responseCode) {
                    }
                });
    }
}
