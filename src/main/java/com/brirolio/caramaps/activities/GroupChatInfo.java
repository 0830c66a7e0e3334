/*
 * Shows the details of one group chat, passed in as a serialized User under the "ChatUser" extra,
 * and lets the user open participants, toggle notifications, edit, invite or quit. onCreate
 * inflates and styles the views, reads the extra, starts a details request and a
 * notification-status request through Parser, and loads the chat photo with Picasso. The labels,
 * the participant list and the toggle's server state are filled in the Parser callbacks. The
 * mUpdatingToggle flag separates toggle changes made from a server reply from changes made by the
 * user. Back, edit and invite pass the same User on and finish this activity.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geoadapters.GroupChatParticipantsAdapter;
import com.brirolio.caramaps.geodialogs.DialogQuitChat;
import com.brirolio.caramaps.geodialogs.ManageGroupNotificationDialog;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.groupchatinfomodels.Data;
import com.brirolio.caramaps.groupchatinfomodels.GroupChatInfoList;
import com.brirolio.caramaps.groupchatinfomodels.Participant;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class GroupChatInfo extends Activity {
    private LinearLayout mEdit, mBackLayout, mQuitChat, mInviteFriend;
    private ListView mParticipantsList;
    private ImageView mProfilePic;
    private TextView mEditLabel, mOpenChatLabel, mBackLabel, mDescriptionLabel, mStartedUserLabel;
    private TextView mAboutChatLabel, mMakepubliclabel, mNotificationLabel, mInviteFriendLabel;
    private TextView mQuitChatLabel, mConversationParticipants, mUserNames;
    /**
     * Public and static, so it can be reached without an instance. initViews reassigns it, so it
     * refers to the button of the most recently created instance.
     */
    public static ToggleButton mOnOffNotification;
    private List<Participant> mParticipants;
    private GroupChatParticipantsAdapter mAdapter;
    /**
     * Read by the listeners and callbacks below. Being static, each newly created instance
     * replaces the value for all of them.
     */
    public static User mUsers;
    /**
     * True only while checkNotificationStatus applies the server reply to the toggle.
     */
    private boolean mUpdatingToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_groupchatinfo);
        initViews();
        applyFonts();
        // If the "ChatUser" extra is missing, the cast yields null and the getChatid call on the
        // next line throws, so callers must always supply it.
        mUsers = (User) getIntent().getSerializableExtra("ChatUser");
        getGroupChatDetails(GroupChatInfo.this, String.valueOf(mUsers.getChatid()));
        // String.valueOf turns a null URL into the text "null". That text is not empty, so
        // showProfilePic takes the load branch and falls back to its error drawable if the load
        // fails.
        showProfilePic(String.valueOf(mUsers.getChatphoto().getUrl()), mProfilePic);

        mParticipantsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list gets its adapter only in the details callback, so there are no rows to
                // tap, and mAdapter is set, before that reply is handled.
                Participant mParticipant = (Participant) mAdapter.getItem(position);
                Intent mIntent = new Intent(GroupChatInfo.this, ChatUserProfileInfo.class);
                // Only the user id is set on the new User, so the profile screen receives just
                // that id and the "isfrom" value "chatscreen".
                User mChatUser = new User();
                mChatUser.setUserid(mParticipant.getId().toString());
                mIntent.putExtra("isfrom", "chatscreen");
                mIntent.putExtra("ChatUser", mChatUser);
                startActivity(mIntent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        // Unchecking shows a dialog instead of sending a status directly, while checking sends "1"
        // at once. Changes made while mirroring the server state are ignored here.
        mOnOffNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mUpdatingToggle) {
                    return;
                }
                if (!isChecked) {
                    // The toggle is already unchecked when this runs. The dialog receives this
                    // activity and handles what happens next.
                    new ManageGroupNotificationDialog(GroupChatInfo.this).show();
                } else {
                    sendNotificationStatus(GroupChatInfo.this, mUsers.getChatid().toString(), "1");
                }
            }
        });
        // Registered after the listener above. When the reply arrives, the toggle is updated
        // without running that listener.
        checkNotificationStatus(GroupChatInfo.this, mUsers.getChatid().toString());
        // The title comes straight from the passed User, so it appears before any server reply.
        mUserNames.setText(mUsers.getTitle().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this,"Group chat info screen");
    }

    /***
     * Method to initialise views
     */
    private void initViews() {
        // This runs after setContentView in onCreate. It also reassigns the static toggle field to
        // this instance's button.
        mEdit = (LinearLayout) findViewById(R.id.editchatinfolayout);
        mBackLayout = (LinearLayout) findViewById(R.id.ChatinfoLayoutBack);
        mParticipantsList = (ListView) findViewById(R.id.listparticipants);

        mEditLabel = (TextView) findViewById(R.id.editinfo);
        mOpenChatLabel = (TextView) findViewById(R.id.startdiscussion);
        mBackLabel = (TextView) findViewById(R.id.ChatinfoBack);
        mDescriptionLabel = (TextView) findViewById(R.id.des_newdiscussion);
        mStartedUserLabel = (TextView) findViewById(R.id.starteduser);
        mAboutChatLabel = (TextView) findViewById(R.id.abouchat);
        mMakepubliclabel = (TextView) findViewById(R.id.makepubliclabel);
        mNotificationLabel = (TextView) findViewById(R.id.notificationlable);
        mQuitChatLabel = (TextView) findViewById(R.id.quitchat);
        mConversationParticipants = (TextView) findViewById(R.id.participantslabel);
        mProfilePic = (ImageView) findViewById(R.id.chatuserprofilepic);
        mOnOffNotification = (ToggleButton) findViewById(R.id.toggleButtonGroupnotification);
        mUserNames = (TextView) findViewById(R.id.chatusername);
        mInviteFriendLabel = (TextView) findViewById(R.id.labelinvitefrds);
        mQuitChat = (LinearLayout) findViewById(R.id.llquitchat);
        mInviteFriend = (LinearLayout) findViewById(R.id.llinvitefrds);

        // Quit is wired on both the row and its label, and both ids share one case in
        // onClickListener.
        mQuitChat.setOnClickListener(onClickListener);
        mBackLayout.setOnClickListener(onClickListener);
        mQuitChatLabel.setOnClickListener(onClickListener);
        mEdit.setOnClickListener(onClickListener);
        mInviteFriend.setOnClickListener(onClickListener);
    }

    /***
     * Method to apply app wide fonts
     */
    private void applyFonts() {
        mEditLabel.setTypeface(CustomFonts.getNexaBold(this));
        mDescriptionLabel.setTypeface(CustomFonts.getNexaBold(this));
        mOpenChatLabel.setTypeface(CustomFonts.getNexaRegular(this));
        mBackLabel.setTypeface(CustomFonts.getNexaRegular(this));
        mStartedUserLabel.setTypeface(CustomFonts.getNexaRegular(this));
        mAboutChatLabel.setTypeface(CustomFonts.getNexaRegular(this));
        mMakepubliclabel.setTypeface(CustomFonts.getNexaBold(this));
        mNotificationLabel.setTypeface(CustomFonts.getNexaBold(this));
        mQuitChatLabel.setTypeface(CustomFonts.getNexaBold(this));
        mConversationParticipants.setTypeface(CustomFonts.getNexaBold(this));
        mUserNames.setTypeface(CustomFonts.getNexaBold(this));
        mInviteFriendLabel.setTypeface(CustomFonts.getNexaBold(this));
    }

    /**
     * Method to show user profile pic
     *
     * @param profilepic user profile pic
     * @param profile    image view
     */
    private void showProfilePic(String profilepic, ImageView profile) {
        // A null or empty URL goes straight to the bundled discussion drawable. Otherwise that
        // drawable is used as the error image. Both branches apply CircleTransform, so the picture
        // is always drawn round.
        if (profilepic != null && !profilepic.isEmpty()) {
            Picasso.get().load(Uri.parse(profilepic)).transform(new CircleTransform())
                    .error(R.drawable.discussion)
                    .into(profile);
        } else {
            Picasso.get().load(R.drawable.discussion)
                    .transform(new CircleTransform()).into(profile);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back, edit and invite each put mUsers under "ChatUser", start the target and then
            // finish. That removes this screen from the back stack, so the target must rebuild
            // what it needs from that extra. Back starts GroupChatScreen through a new intent
            // instead of just finishing.
            switch (view.getId()) {
                case R.id.ChatinfoLayoutBack:
                    Intent mIntents = new Intent(GroupChatInfo.this.getBaseContext(), GroupChatScreen.class);
                    mIntents.putExtra("ChatUser", mUsers);
                    startActivity(mIntents);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();
                    break;
                case R.id.editchatinfolayout:
                    Intent mIntentupdate = new Intent(GroupChatInfo.this.getBaseContext(), UpdateGroupDiscussion.class);
                    mIntentupdate.putExtra("ChatUser", mUsers);
                    startActivity(mIntentupdate);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();
                    break;
                case R.id.llinvitefrds:
                    Intent mIntentInvite = new Intent(GroupChatInfo.this.getBaseContext(), InviteFriendsForDiscussion.class);
                    mIntentInvite.putExtra("ChatUser", mUsers);
                    startActivity(mIntentInvite);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();
                    break;
                // The label and its row share this case, so either tap opens the quit dialog.
                case R.id.quitchat:
                case R.id.llquitchat:
                    DialogQuitChat mDialog = new DialogQuitChat(GroupChatInfo.this);
                    mDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This method is for get group details
     *
     * @param context context
     * @param chatID  chat id
     */
    private void getGroupChatDetails(Context context, String chatID) {
        // The details reply drives the creator line, the description, the participant list and
        // whether Edit or Quit is shown.
        Parser.getGroupChatInfo(context, chatID, new Parser.GroupChatInofResponseListner() {
            @Override
            public void onResponse(String response) {
                // A null reply is ignored and the labels stay as laid out. A parse failure,
                // including a missing data object, is caught and printed, and anything set before
                // the failing step stays applied.
                if (response != null) {
                    try {
                        Gson mGson = new Gson();
                        GroupChatInfoList mInfoResponse = mGson.fromJson(response, GroupChatInfoList.class);
                        Data mData = mInfoResponse.getData();
                        mParticipants = mData.getParticipants();
                        // Joins four parts with single spaces: the keystartby string, the
                        // creator's first name, the keyon string and the creation value.
                        mStartedUserLabel.setText(getResources().getString(R.string.keystartby) + " " + mData.getFirstName() + " " +
                                getResources().getString(R.string.keyon) + " " + mData.getCreatedon());
                        mAboutChatLabel.setText(mData.getDescription());
                        // Creating the adapter here assigns mAdapter, which the item-click
                        // listener reads.
                        mAdapter = new GroupChatParticipantsAdapter(GroupChatInfo.this, mParticipants);
                        mParticipants.size();
                        mParticipantsList.setAdapter(mAdapter);
                        // The creator sees Edit and not Quit. Anyone else sees Quit and not Edit.
                        boolean isMine = mData.getIsMine();
                        if (isMine) {
                            mEdit.setVisibility(View.VISIBLE);
                            mQuitChat.setVisibility(View.GONE);
                        } else {
                            mEdit.setVisibility(View.GONE);
                            mQuitChat.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Method for on off notifications for group chat
     *
     * @param context context
     * @param chatID  chat id
     * @param status chat status
     */
    private void sendNotificationStatus(Context context, String chatID, final String status) {
        // The fourth argument fixes the scope to "group". The toggle listener passes "1" as the
        // status when the user turns notifications on.
        Parser.onOffGroupNotifications(context, chatID, status, "group", new Parser.GroupNotificationResponseListner() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    private void checkNotificationStatus(Context context, String chatID) {
        // Reads the "data" string of the reply. The value "on", in any letter case, checks the
        // toggle, and any other value unchecks it. A reply without a "data" key throws inside the
        // try and leaves the toggle as it was.
        Parser.getNotificationStatus(context, chatID, "group", new Parser.GroupNotificationResponseListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject mjsonOBject = new JSONObject(response);
                        String status = mjsonOBject.getString("data");
                        // The flag is raised around both setChecked calls so the change listener
                        // returns early. Without it, an "off" reply would open the notification
                        // dialog, and an "on" reply would send "1" back to the server.
                        mUpdatingToggle = true;
                        if (status.equalsIgnoreCase("on")) {
                            mOnOffNotification.setChecked(true);
                        } else {
                            mOnOffNotification.setChecked(false);
                        }
                        mUpdatingToggle = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
