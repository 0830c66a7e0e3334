/*
 * Pages through a list of users, one page each, showing the name with a last-name initial, a
 * distance-and-date line and a round avatar fetched from the API. instantiateItem inflates a page,
 * binds it to the user at that position and adds it to the ViewPager, and destroyItem removes it
 * again. The page view itself is the key the pager tracks. Tapping the avatar opens that user's
 * profile info, while tapping elsewhere on the page opens a private or group chat depending on the
 * user's type. The context passed in must be an Activity, because both click handlers cast it to
 * one.
 */
package com.brirolio.caramaps.geoadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.ChatScreen;
import com.brirolio.caramaps.activities.ChatUserProfileInfo;
import com.brirolio.caramaps.activities.GroupChatScreen;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GeoQuickProfileAdapter extends PagerAdapter {

    /**
     * Backing list read by position. getCount follows its size, so changes to it need
     * notifyDataSetChanged before the pager sees them.
     */
    private List<User> mListData;
    /**
     * Holds the user of the most recently instantiated page and is overwritten on each
     * instantiateItem call.
     */
    private User mUser;
    private Context context;
    private LayoutInflater inflater;

    public GeoQuickProfileAdapter(Context context, List<User> listData) {
        this.context = context;
        this.mListData = listData;

        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);

    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create its pages on notifyDataSetChanged, so
        // pages pick up changes to the list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself, so the key object and the page view
        // are the same object.
        return view.equals(object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // No state is kept, so restoreState has nothing to read back.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        View view = inflater.inflate(R.layout.pager_profile_item, null);
        TextView mUserNameTextView = (TextView) view.findViewById(R.id.TextviewUserName);
        TextView mDayDistance = (TextView) view.findViewById(R.id.UserDistance);
        ImageView mDp = (ImageView) view.findViewById(R.id.userprofilepic);
        mUser = mListData.get(position);
        // The page's own user, so clicks don't pick up a later instantiated page
        final User pageUser = mUser;

        Character fchar = mUser.getNom().charAt(0);
        mUserNameTextView.setText(mUser.getPrenom() + " " + fchar);
        // The line is the first string resource, the distance, two spaces, the km resource and the
        // date added, joined with spaces.
        mDayDistance.setText(context.getResources().getString(R.string.keywasat) + " " + mUser.getDistance() + "  "
                + context.getResources().getString(R.string.keykm) + " " + mUser.getDateAdded());

        showProfilePic(mUser.getUserid(), mDp);

        mDp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent userinforintent = new Intent(context, ChatUserProfileInfo.class);
                // The profile screen gets the user's id, the "chatscreen" origin tag and the whole
                // User object.
                userinforintent.putExtra("UserId", pageUser.getUserid());
                userinforintent.putExtra("isfrom", "chatscreen");
                userinforintent.putExtra("ChatUser", pageUser);
                context.startActivity(userinforintent);
                ((Activity) context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Activity activity = (Activity) context;
                // A type of "private", in any letter case, opens a one-to-one chat. Every other
                // type opens the group chat screen. Both pass the User as ChatUser.
                if (pageUser.getType().equalsIgnoreCase("private")) {
                    Intent chatscreenintent = new Intent(context, ChatScreen.class);
                    chatscreenintent.putExtra("ChatUser", pageUser);
                    context.startActivity(chatscreenintent);
                    activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } else {
                    Intent groupchatscreenintent = new Intent(activity, GroupChatScreen.class);
                    groupchatscreenintent.putExtra("ChatUser", pageUser);
                    context.startActivity(groupchatscreenintent);
                    activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            }
        });

        ((ViewPager) collection).addView(view, 0);

        // The view has been added to the pager at child index 0 before it is returned as the page
        // key.
        return view;
    }

    private void showProfilePic(String MemberId, ImageView imageviewToSet) {
        // For user id 42 the URL is the api_url resource followed by v1/user/42/photo/mini. The
        // image passes through CircleTransform before it reaches the view.
        String strURI = CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/" + MemberId + "/photo/mini";
        Picasso.get()
                .load(Uri.parse(strURI))
                .transform(new CircleTransform())
                .into(imageviewToSet);
    }

}
