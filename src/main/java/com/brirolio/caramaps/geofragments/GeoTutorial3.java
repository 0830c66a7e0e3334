/*
 * Tutorial page that fetches the friend data once its views exist and shows three sections:
 * requests, suggestions and friends. fetchFriendList parses the server response with Gson into a
 * GeoFriendsList and fills each list with its adapter. The requests and suggestions sections are
 * hidden when empty, while the friends section is always shown, and the invite label's text
 * depends on whether any friends came back. The labels and mFrds are static, so all instances
 * share them and they point at the latest view.
 */
package com.brirolio.caramaps.geofragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geoadapters.FriendRequestAdapter;
import com.brirolio.caramaps.geoadapters.GeoFriendsAdapter;
import com.brirolio.caramaps.geoadapters.SuggestionsAdapter;
import com.brirolio.caramaps.geofriends.Friend;
import com.brirolio.caramaps.geofriends.GeoFriendsList;
import com.brirolio.caramaps.geofriends.Request;
import com.brirolio.caramaps.geofriends.Suggestion;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GeoTutorial3 extends Fragment {
    public LinearLayout mLayoutRequests, mLayoutSuggestions, mLayoutFriends;
    private ListView mFriendsList, mSuggestionsList, mFriendRequestList;
    public GeoFriendsAdapter mAdapterFrds;
    /**
     * Reassigned on each onCreateView, so they refer to the views of the most recently created
     * page.
     */
    public static TextView mRequestsLabel, mSuggestionsLabel, mFriendssLabel, mInvitemorefrdslbl;
    /**
     * Replaced by every parsed response; it can become null if the response has no friends list.
     */
    public static List<Friend> mFrds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.geo_tutorial3, container,false);
        mFriendRequestList = (ListView) v.findViewById(R.id.frdrequestListList);
        mSuggestionsList = (ListView) v.findViewById(R.id.suggestionsList);
        mFriendsList = (ListView) v.findViewById(R.id.FriendsList);
        mLayoutRequests = (LinearLayout) v.findViewById(R.id.friendRequests);
        mLayoutSuggestions = (LinearLayout) v.findViewById(R.id.suggestions);
        mLayoutFriends = (LinearLayout) v.findViewById(R.id.Friends);
        mRequestsLabel = (TextView) v.findViewById(R.id.friendRequestslabel);
        mSuggestionsLabel = (TextView) v.findViewById(R.id.suggestionslabel);
        mFriendssLabel = (TextView) v.findViewById(R.id.friendslabel);
        mInvitemorefrdslbl = (TextView) v.findViewById(R.id.invitefrdslabel);
        mFriendssLabel.setTypeface(CustomFonts.getNexaRegular(getContext()));
        mInvitemorefrdslbl.setTypeface(CustomFonts.getNexaRegular(getContext()));
        // Called only after every view field is bound, because the callback writes into those
        // fields.
        fetchFriendList(getContext());
        return v;
    }

    public static GeoTutorial3 newInstance(String text) {

        GeoTutorial3 f = new GeoTutorial3();
        Bundle b = new Bundle();
        b.putSerializable("data", text);

        f.setArguments(b);

        return f;
    }

    /**
     * A null response changes nothing. Sections are filled in order (requests, suggestions,
     * friends), so an exception part way through, such as a null data object, is printed but
     * leaves the earlier sections already updated.
     */
    public void fetchFriendList(final Context mContext) {
        Parser.getFriendsList(mContext, new Parser.FriendsListResponseListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        // The requests, suggestions and friends lists all come from the object
                        // that getData returns.
                        GeoFriendsList reqBody = gson.fromJson(
                                response, GeoFriendsList.class);

                        List<Request> reqList = reqBody.getData().getRequests();
                        List<Suggestion> suggList = reqBody.getData().getSuggestions();
                        mFrds = reqBody.getData().getFriends();
                        // For example, two requests get an adapter, a measured height and a
                        // visible section; zero or a null list hides the section with GONE.
                        if (reqList != null && reqList.size() > 0) {
                            FriendRequestAdapter mAdapter = new FriendRequestAdapter(mContext, reqList);
                            mFriendRequestList.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            // Runs after setAdapter so the height is computed from the rows of the
                            // new adapter.
                            Utility.setListViewHeightBasedOnChildren(mFriendRequestList);
                            mLayoutRequests.setVisibility(View.VISIBLE);
                            mRequestsLabel.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutRequests.setVisibility(View.GONE);
                        }
                        if (suggList != null && suggList.size() > 0) {
                            SuggestionsAdapter mAdapter = new SuggestionsAdapter(mContext, suggList);
                            mSuggestionsList.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            Utility.setListViewHeightBasedOnChildren(mSuggestionsList);
                            mLayoutSuggestions.setVisibility(View.VISIBLE);
                            mSuggestionsLabel.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutSuggestions.setVisibility(View.GONE);
                        }
                        // One or more friends shows the list with the invite_more_frds text.
                        if (mFrds != null && mFrds.size() > 0) {
                            mAdapterFrds = new GeoFriendsAdapter(mContext, mFrds);
                            mFriendsList.setAdapter(mAdapterFrds);
                            mAdapterFrds.notifyDataSetChanged();
                            Utility.setListViewHeightBasedOnChildren(mFriendsList);
                            mLayoutFriends.setVisibility(View.VISIBLE);
                            mFriendssLabel.setVisibility(View.VISIBLE);
                            mInvitemorefrdslbl.setText(R.string.invite_more_frds);
                        } else {
                            // With no friends the section is still shown, with an adapter built
                            // from the empty or null mFrds and the invitefrds text.
                            mAdapterFrds = new GeoFriendsAdapter(mContext, mFrds);
                            mFriendsList.setAdapter(mAdapterFrds);
                            mAdapterFrds.notifyDataSetChanged();
                            mFriendssLabel.setVisibility(View.VISIBLE);
                            Utility.setListViewHeightBasedOnChildren(mFriendsList);
                            mLayoutFriends.setVisibility(View.VISIBLE);
                            mInvitemorefrdslbl.setText(R.string.invitefrds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
