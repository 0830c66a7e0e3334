/*
 * Loads the user's current notification settings from the server into three toggles, then sends
 * each change the user makes. While the loaded values are being applied, a flag is raised so the
 * change listeners ignore those programmatic updates. Switching the friend-request or invitation
 * toggle on calls manageNotificationStatus with a type of "request" or "invite" and the status
 * "on". Switching the new-message toggle on goes through Parser.sendNotificationStatus instead.
 * Switching any toggle off opens that toggle's own dialog class and sends nothing from this
 * screen.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.geodialogs.ConversationInviteDialog;
import com.brirolio.caramaps.geodialogs.FriendRequestDialog;
import com.brirolio.caramaps.geodialogs.ManageNotificationsDialog;
import com.brirolio.caramaps.servercalls.ManageNotificationService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import org.json.JSONObject;

/**
 * Screen with three toggles for new-message, friend-request and invitation notifications. The
 * toggles are static, so they hold the views of the most recently created instance until it is
 * destroyed, and can be reached from outside this class.
 */
public class ManageNotifications extends Activity {
    private TextView mLabelHeader;
    private LinearLayout mLllBack;
    private TextView mNewMessage, mFriendRequest, mConverInvitation, mBack;
    public static ToggleButton mNewMessageonoff;
    public static ToggleButton mFriendRequestonoff;
    public static ToggleButton mConInvitationonoff;
    /**
     * True only while checkNotificationStatus applies the server values. Each listener checks it
     * first, so those updates trigger no requests and open no dialogs.
     */
    private boolean mApplyingStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.layout_managenotifications);
        initialize();
        applyFonts();
        // This runs before the change listeners below are attached. setChecked notifies only the
        // listeners present at the moment the state changes; the listeners ignore changes made
        // while the server status is being applied.
        checkNotificationStatus(this);

        mFriendRequestonoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mApplyingStatus) return;
                // Turning the toggle off opens FriendRequestDialog instead of sending a request
                // from here; turning it on sends type "request" with status "on".
                if (!isChecked) {
                    FriendRequestDialog dialog = new FriendRequestDialog(ManageNotifications.this);
                    dialog.show();
                } else {
                    String notificationType = "request";
                    String notificationStatus = "on";
                    manageNotificationStatus(ManageNotifications.this, notificationType, notificationStatus);
                }
            }
        });

        mNewMessageonoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mApplyingStatus) return;
                // This toggle uses a different server call from the other two. It sends only a
                // status, with no type and no spinner.
                if (!isChecked) {
                    ManageNotificationsDialog dialog = new ManageNotificationsDialog(ManageNotifications.this);
                    dialog.show();
                } else
                    sendNotificationStatus(ManageNotifications.this, "on");
            }
        });

        mConInvitationonoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (mApplyingStatus) return;
                if (!isChecked) {
                    ConversationInviteDialog dialog = new ConversationInviteDialog(ManageNotifications.this);
                    dialog.show();
                } else {
                    // Despite the variable names, these hold the notification type "invite" and
                    // the status "on".
                    String on = "invite";
                    String off = "on";
                    manageNotificationStatus(ManageNotifications.this, on, off);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this, "MAnagenotifications screen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This compares references. findViewById returns this instance's toggle, so the statics
        // are cleared only if they still point at it. If a newer instance B was created before
        // instance A is destroyed, the statics hold B's toggles and A's onDestroy leaves them in
        // place.
        if (mNewMessageonoff == findViewById(R.id.toggleButtonnewmessage)) {
            mNewMessageonoff = null;
            mFriendRequestonoff = null;
            mConInvitationonoff = null;
        }
    }

    private void initialize() {
        mNewMessage = findViewById(R.id.lblnewmessage);
        mFriendRequest = findViewById(R.id.labelfrdrequest);
        mConverInvitation = findViewById(R.id.labelconversationinvitation);
        mBack = findViewById(R.id.updatelangBack);
        mLabelHeader = findViewById(R.id.paramslabel);
        mLllBack = findViewById(R.id.mangenotificationLayoutBack);
        mNewMessageonoff = findViewById(R.id.toggleButtonnewmessage);
        mFriendRequestonoff = findViewById(R.id.frdRequest);
        mConInvitationonoff = findViewById(R.id.ConInvitation);

        // Only the back row gets a click listener; the toggles are handled through their change
        // listeners.
        mLllBack.setOnClickListener(onClickListener);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View View) {
            int viewId = View.getId();
            if (viewId == R.id.mangenotificationLayoutBack) {
                finish();
            }
        }
    };


    private void applyFonts() {
        mNewMessage.setTypeface(CustomFonts.getNexaBold(this));
        mBack.setTypeface(CustomFonts.getNexaRegular(this));
        mLabelHeader.setTypeface(CustomFonts.getNexaRegular(this));
        mFriendRequest.setTypeface(CustomFonts.getNexaBold(this));
        mConverInvitation.setTypeface(CustomFonts.getNexaBold(this));
    }


    private void checkNotificationStatus(final Context context) {
        Parser.checkGeoLanguagesRegisteredOrNot(context, new Parser.CheckLanguageResponseListner() {
            @Override
            public void onResponse(String response) {

                // A null response leaves every toggle in its layout default state.
                if (response != null) {
                    try {
                        JSONObject mainJsaonObject = new JSONObject(response);
                        JSONObject jsonObject = mainJsaonObject.getJSONObject("data");
                        // All three reads happen before the flag is raised. If a key is missing,
                        // getString throws into the catch before any toggle changes, and
                        // mApplyingStatus stays false.
                        String notofication = jsonObject.getString("notifications");
                        String requesNotification = jsonObject.getString("request_notification");
                        String inviteNotification = jsonObject.getString("invite_notification");
                        mApplyingStatus = true;
                        // The match ignores case, so "TRUE" or "True" checks the toggle, while
                        // "false", "1" or any other text leaves it unchecked.
                        if (notofication.equalsIgnoreCase("true")) {
                            mNewMessageonoff.setChecked(true);
                        } else {
                            mNewMessageonoff.setChecked(false);
                        }
                        if (requesNotification.equalsIgnoreCase("true")) {
                            mFriendRequestonoff.setChecked(true);
                        } else {
                            mFriendRequestonoff.setChecked(false);
                        }
                        if (inviteNotification.equalsIgnoreCase("true")) {
                            mConInvitationonoff.setChecked(true);
                        } else {
                            mConInvitationonoff.setChecked(false);
                        }
                        // Lowered after all three setChecked calls, so later taps by the user
                        // reach the listeners again.
                        mApplyingStatus = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void sendNotificationStatus(final Context context, String status) {
        // The server's response is ignored here; the toggle keeps whatever state the user set.
        Parser.sendNotificationStatus(context, status, new Parser.ManageNotyResponseListner() {
            @Override
            public void onResponse(String response) {

            }
        });

    }

    /**
     * This is public and static and uses only the given Context, not instance fields. The spinner
     * is shown before the call and hidden in both callbacks, and neither callback changes a
     * toggle.
     */
    public static void manageNotificationStatus(final Context context, String notifyType, String notifyStatus) {
        SpinnerManager.showSpinner(context, context.getString(R.string.loading));
        ManageNotificationService.changeNotificationStatus(context, notifyType, notifyStatus, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object data) {
                SpinnerManager.hideSpinner(context);
            }

            @Override
            public void OnFailure(int errorCode) {
                SpinnerManager.hideSpinner(context);
            }
        });
    }
}
