/*
 * Lists the user's friends for one chat and sends invitations to join it. onCreate reads the
 * chat's User from the "ChatUser" extra, clears the static selection string
 * MyFriendsAdapter.mFriendData and loads friends through InviteFriendsService. It then shows
 * either the list or an empty message. The save button sends the selection string held on the
 * adapter class together with the chat id, and the screen closes once the server accepts it.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.geoadapters.MyFriendsAdapter;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.invitefrdstodiscussionresponse.Friend;
import com.brirolio.caramaps.invitefrdstodiscussionresponse.MyFriendsList;
import com.brirolio.caramaps.servercalls.InviteFriendsService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.List;

import retrofit2.Response;

public class InviteFriendsForDiscussion extends Activity {
    private List<Friend> mFriendList;
    private MyFriendsAdapter myFriendsAdapter;
    private TextView lblBack, lblparams, lblSave,mMessage;
    private LinearLayout layoutBack, layoutSave,llFriends,llmessage;
    private ListView mFreindsList;
    /**
     * Public static and overwritten from the "ChatUser" extra in each onCreate; its chat id must
     * be non-null for both the friend fetch and the save call.
     */
    public static User mUsers ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_invitefrdsfordiscussion);
        mUsers = (User)getIntent().getSerializableExtra("ChatUser");
        // Reset before the list is built so a value left from an earlier visit is never sent on
        // save.
        MyFriendsAdapter.mFriendData = "";
        initViews();
        applyFonts();
        // Needs the extra to be present; the spinner shown by fetchMyFriends stays up until its
        // callback runs.
        fetchMyFriends(this,mUsers.getChatid().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this,"invite friends for discussion screen");
    }

    /**
     * initViews
     */
    private void initViews() {
        lblBack = (TextView) findViewById(R.id.invitefrdsBack);
        lblparams = (TextView) findViewById(R.id.paramslabel);
        lblSave = (TextView) findViewById(R.id.updatelabel);
        layoutBack = (LinearLayout) findViewById(R.id.invitefrdsLayoutBack);
        layoutSave = (LinearLayout) findViewById(R.id.updateLangs);
        mFreindsList = (ListView) findViewById(R.id.FriendsList);
        llFriends = (LinearLayout) findViewById(R.id.Friends);
        llmessage = (LinearLayout) findViewById(R.id.labelmesage);
        mMessage = (TextView) findViewById(R.id.emptymessage);

        layoutBack.setOnClickListener(onClickListener);
        layoutSave.setOnClickListener(onClickListener);

    }

    private void applyFonts() {
        lblBack.setTypeface(CustomFonts.getNexaRegular(this));
        lblparams.setTypeface(CustomFonts.getNexaRegular(this));
        lblSave.setTypeface(CustomFonts.getNexaBold(this));
        mMessage.setTypeface(CustomFonts.getNexaRegular(this));
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.invitefrdsLayoutBack:
                    finish();
                    break;
                case R.id.updateLangs:
                    // Save goes ahead only with a non-empty selection string; otherwise a toast
                    // asks the user to pick at least one friend.
                    if(MyFriendsAdapter.mFriendData != null && !MyFriendsAdapter.mFriendData.isEmpty()){
                        sendfrdJoinInvitation(InviteFriendsForDiscussion.this,MyFriendsAdapter.mFriendData,mUsers.getChatid().toString());
                    }else {
                        Toast.makeText(InviteFriendsForDiscussion.this,R.string.select_atleast_one,Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };



    /**
     * Sends the selection string and chat id; success clears the selection and closes the screen,
     * while failure only hides the spinner, so the user can retry with the same selection.
     */
    private void sendfrdJoinInvitation(Context mContext, String data,String chatId) {
        SpinnerManager.showSpinner(InviteFriendsForDiscussion.this, getString(R.string.send_join_request));
        InviteFriendsService.inviteFriends(mContext, data,chatId, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object o) {
                SpinnerManager.hideSpinner(InviteFriendsForDiscussion.this);
                MyFriendsAdapter.mFriendData = "" ;
                finish();
            }

            @Override
            public void OnFailure(int errorCode) {
                SpinnerManager.hideSpinner(InviteFriendsForDiscussion.this);
            }
        });

    }

    private void fetchMyFriends(final Context mContext,String chatId) {
        SpinnerManager.showSpinner(InviteFriendsForDiscussion.this, mContext.getString(R.string.loading));
        InviteFriendsService.getMyFriends(mContext, chatId ,new HttpCallResponse() {
            @SuppressWarnings("unchecked")
            @Override
            public void OnSuccess(Object o) {
                SpinnerManager.hideSpinner(InviteFriendsForDiscussion.this);
                // The callback receives an untyped object, which is cast back to the Retrofit
                // response of MyFriendsList.
                Response<MyFriendsList> objectResponce =(Response<MyFriendsList>) o;
                MyFriendsList friendsList = objectResponce.body();
                mFriendList = friendsList.getData().getFriends();
                // A non-empty list shows the friends container and hides the message; with zero
                // friends it is the reverse, so only the empty message is visible.
                if (mFriendList.size() > 0){
                    llFriends.setVisibility(View.VISIBLE);
                    llmessage.setVisibility(View.GONE);
                    // A new adapter is built on each successful fetch instead of an old one being
                    // updated.
                    myFriendsAdapter = new MyFriendsAdapter(InviteFriendsForDiscussion.this, mFriendList);
                    mFreindsList.setAdapter(myFriendsAdapter);
                    myFriendsAdapter.notifyDataSetChanged();
                }else {
                    llFriends.setVisibility(View.GONE);
                    llmessage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnFailure(int errorCode) {
                // On failure the layout stays as inflated, with neither container's visibility
                // changed.
                SpinnerManager.hideSpinner(InviteFriendsForDiscussion.this);
            }
        });
    }

}
