/*
 * Shows the friends who can be invited as one checkbox each. mTicked keeps the ids of ticked boxes
 * in the order they were ticked, and every change rebuilds the static mFriendData from it. For
 * example, ticking ids 4 and then 9 gives "4,9", and unticking 4 afterwards gives "9".
 */
package com.brirolio.caramaps.geoadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.InviteFriendsForDiscussion;
import com.brirolio.caramaps.invitefrdstodiscussionresponse.Friend;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The friends that can be invited into a discussion, a box each. mFriendData holds the ids of
 * the friends ticked, separated by commas (what InviteFriendsForDiscussion sends).
 */
public class MyFriendsAdapter extends BaseAdapter {

    /**
     * Static, so it is shared by every instance and outlives the adapter; the constructor does not
     * touch it.
     */
    public static String mFriendData = "";
    private final InviteFriendsForDiscussion mActivity;
    private final List<Friend> mFriends;
    /**
     * A LinkedHashSet keeps tick order for the joined string and cannot hold the same id twice.
     */
    private final Set<String> mTicked = new LinkedHashSet<>();

    public MyFriendsAdapter(InviteFriendsForDiscussion activity, List<Friend> friends) {
        mActivity = activity;
        mFriends = friends;
    }

    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, so everything below must reset its state for the new
        // position.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.list_row_invitefriend, parent, false);
        }
        final String id = String.valueOf(mFriends.get(position).getId());
        CheckBox box = view.findViewById(R.id.invitefriend);
        // The old listener is removed before setChecked; otherwise restoring a recycled box's
        // state would fire the previous row's listener and change mTicked for the wrong id.
        box.setOnCheckedChangeListener(null);
        box.setText(mFriends.get(position).getFirstName() + " " + mFriends.get(position).getLastName());
        box.setTypeface(CustomFonts.getNexaRegular(mActivity));
        // The ticked state comes from mTicked, not from the view, because rows are recycled while
        // scrolling.
        box.setChecked(mTicked.contains(id));
        box.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                mTicked.add(id);
            } else {
                mTicked.remove(id);
            }
            // Joining an empty set gives "", so unticking every box empties mFriendData.
            mFriendData = String.join(",", mTicked);
        });
        return view;
    }
}
