/*
 * Shows details of a private chat with one other user. The partner arrives as a User in the
 * "ChatUser" extra, and the participants list holds that partner plus a User built from
 * MainActivity.user. Tapping a participant opens ChatUserProfileInfo, and the back row returns to
 * ChatScreen with the same partner; both finish this screen. One toggle asks to make the
 * conversation public. The other holds per-chat notifications, starts from the server's status and
 * sends changes back through Parser. The participant data and both toggles are public static
 * fields, and onDestroy clears the toggles only when this instance owns them.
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
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geoadapters.GeoUserListAdpter;
import com.brirolio.caramaps.geodialogs.DialogMakeConversationPublic;
import com.brirolio.caramaps.geodialogs.ManagePrivateNotificationDialog;
import com.brirolio.caramaps.geomodels.Photo;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatInfoActivity extends Activity {

    private TextView mEditLabel;
    private TextView mOpenChatLabel;
    private TextView mBackLabel;
    private TextView mDescriptionLabel;
    private TextView mAboutChatLabel;
    private TextView mStartedUserLabel;
    private TextView mMakepubliclabel;
    private TextView mNotificationLabel;
    private TextView mQuitChatLabel;
    private TextView mConversationParticipants;
    private TextView mUserNames;
    private LinearLayout mEdit;
    private LinearLayout mBackLayout;
    private ListView mParticipantsList;
    private ImageView mProfilePic;
    private GeoUserListAdpter mAdapter;
    private int mItemPosition;
    /**
     * True only while checkNotificationStatus writes the server's status into the toggle.
     */
    private boolean mApplyingServerStatus;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // The back row is the only view given this listener; it reopens ChatScreen with
                // the same partner under "ChatUser" and finishes with a slide animation.
                case R.id.ChatinfoLayoutBack:
                    Intent intentBack = new Intent(getBaseContext(), ChatScreen.class);
                    intentBack.putExtra("ChatUser", mUsers);
                    startActivity(intentBack);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();
                    break;
            }
        }
    };
    /**
     * Rebuilt in each onCreate: index 0 is the chat partner and index 1 the current user.
     */
    public static List<User> mUserData;
    public static User mUsers;
    public static ToggleButton mMakeConversationPublic;
    public static ToggleButton mOnOffNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.layout_chatinfo);
        initViews();
        applyFonts();
        mUserData = new ArrayList<>();
         // getUserid is called on this later without a null check, so the extra is required.
         mUsers = (User) getIntent().getSerializableExtra(("ChatUser"));
        mUserData.add(mUsers);

        // The current user's row takes id and names from MainActivity.user. Distance "2", type
        // "Private", "2 mins ago" and an empty photo address are fixed for every user.
        User user = new User();
        user.setUserid(String.valueOf(MainActivity.user.id));
        user.setPrenom(MainActivity.user.prenom);
        user.setNom(MainActivity.user.nom);
        user.setDistance("2");
        user.setType("Private");
        user.setDateAdded("2 mins ago");

        Photo photo = new Photo();
        photo.setUrl("");
        user.setPhoto(photo);
        mUserData.add(user);

        mAdapter = new GeoUserListAdpter(this, mUserData);
        mParticipantsList.setAdapter(mAdapter);
        showProfilePic(String.valueOf(mUsers.getUserid()), mProfilePic);
        // For example "Anna", the keyand string and "Marc" give a label such as "Anna and Marc".
        mUserNames.setText(MainActivity.user.prenom+" "+getResources().getString(R.string.keyand)+" "+mUsers.getPrenom());

        mParticipantsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Either row, including the current user's own, opens the profile screen and
                // finishes this one.
                User user = (User) mAdapter.getItem(position);
                Intent intent = new Intent(ChatInfoActivity.this, ChatUserProfileInfo.class);
                intent.putExtra("UserId", user.getUserid());
                intent.putExtra("ChatUser", user);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                finish();
            }
        });

        mMakeConversationPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on opens the confirmation dialog; switching off does nothing
                // here.
                if (isChecked){
                    new DialogMakeConversationPublic(ChatInfoActivity.this).show();
                }
            }
        });

        // setChecked also fires this listener when the state actually changes. The server
        // result from checkNotificationStatus is ignored here while it is being applied.
        mOnOffNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mApplyingServerStatus) return;

                // Switching off opens the management dialog without contacting the server here.
                // Switching on at once sends "1" for this partner with type "private".
                if (!isChecked){
                     new ManagePrivateNotificationDialog(ChatInfoActivity.this).show();
                }
                else sendNotificationStatus(ChatInfoActivity.this,mUsers.getUserid().toString(),"1");
            }
        });

        // This runs after the listeners are attached; the fetched status is applied without
        // triggering them, as described above.
        checkNotificationStatus(this,mUsers.getUserid().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();

        CaramapsApp.getInstance().trackScreenView(ChatInfoActivity.this, "Chat Info Screen");
    }

    @Override
    protected void onDestroy() {
        // A newer instance's initViews overwrites these statics, so they are cleared only if their
        // views were created by this activity.
        if (mMakeConversationPublic != null && mMakeConversationPublic.getContext() == this) {
            mMakeConversationPublic = null;
        }
        if (mOnOffNotification != null && mOnOffNotification.getContext() == this) {
            mOnOffNotification = null;
        }
        super.onDestroy();
    }

    /**
     * The static toggles are reassigned here, so the most recently created instance owns them.
     */
    private void initViews() {
        mEdit = findViewById(R.id.editchatinfolayout);
        mBackLayout = findViewById(R.id.ChatinfoLayoutBack);
        mParticipantsList = findViewById(R.id.listparticipants);
       mEditLabel = findViewById(R.id.editinfo);
       mOpenChatLabel = findViewById(R.id.startdiscussion);
        mBackLabel = findViewById(R.id.ChatinfoBack);
        mDescriptionLabel = findViewById(R.id.des_newdiscussion);
        mStartedUserLabel = findViewById(R.id.starteduser);
        mAboutChatLabel = findViewById(R.id.abouchat);
        mMakepubliclabel = findViewById(R.id.makepubliclabel);
        mNotificationLabel = findViewById(R.id.notificationlable);
        mQuitChatLabel = findViewById(R.id.quitchat);
        mConversationParticipants = findViewById(R.id.participantslabel);
        mProfilePic = findViewById(R.id.chatuserprofilepic);
        mUserNames = findViewById(R.id.chatusername);
         mMakeConversationPublic=findViewById(R.id.toggleButtonmakepublic);
         mOnOffNotification=findViewById(R.id.toggleButtonnotification);

        // Only the back row gets a click listener here.
        mBackLayout.setOnClickListener(onClickListener);
    }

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
    }

    private void showProfilePic(String userId, ImageView imageView) {
        // The address is the api_url string resource followed by "v1/user/<id>/photo/mini", and
        // the image is cropped to a circle.
        Picasso.get().load(Uri.parse(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/" + userId + "/photo/mini"))
                .transform(new CircleTransform()).into(imageView);
    }

    /**
     * The server's reply is ignored, so the toggle is not reverted if the request fails.
     */
    private void sendNotificationStatus(Context context, String dataId, String notification) {
        Parser.onOffGroupNotifications(context, dataId, notification, "private", new Parser.GroupNotificationResponseListner() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    private void checkNotificationStatus(Context context, String dataId) {
        // The static field may be reassigned or nulled before the response arrives, so the
        // callback holds this instance's toggle in a local.
        final ToggleButton toggle = mOnOffNotification;
        Parser.getNotificationStatus(context, dataId, "private",new Parser.GroupNotificationResponseListner() {
            @Override
            public void onResponse(String response) {
                // A null response leaves the toggle unchanged. Bad JSON or a missing "data" key is
                // caught and printed.
                if (response!=null)
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String jsonText=jsonObject.getString("data");
                    mApplyingServerStatus = true;
                    try {
                        // "on" in any case, such as "ON", checks the toggle; any other value
                        // unchecks it.
                        if (jsonText.equalsIgnoreCase("on"))toggle.setChecked(true);
                        else  toggle.setChecked(false);
                    } finally {
                        // Reset in finally, so an exception in setChecked cannot leave the
                        // listener muted.
                        mApplyingServerStatus = false;
                    }

                } catch (Exception e) {
                  e.printStackTrace();
                }

            }
        });
    }

}
