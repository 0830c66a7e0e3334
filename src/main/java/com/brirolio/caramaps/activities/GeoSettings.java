/*
 * Shows a settings screen and connects its rows to click handling and custom typefaces. onCreate
 * works in a fixed order: it locks the orientation if a resource flag asks for it, inflates the
 * layout, looks up the views and then sets their fonts, so every view lookup comes after
 * setContentView. A single shared click listener routes taps by view id: back finishes the screen,
 * three rows start other activities with a slide animation, and one row opens a dialog. A static
 * context field points at the live instance and is cleared when that instance is destroyed.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geodialogs.WhoCanSeeMeDialog;
import com.brirolio.caramaps.utils.CustomFonts;

public class GeoSettings  extends Activity {

    private LinearLayout mBack, mEditProfile, mWhocansee, mFriendsList;
    private LinearLayout mBlockedList, mSpokenLanguages, mManageNotifications;
    private TextView lblBack, lblParams, lblEditProfile, lblWhocanseeme;
    private TextView lblFriendsList, lblBlockedList, lblSpokenLanguages;
    /**
     * Written in onCreate and cleared in onDestroy. Being static, it holds one reference shared by
     * every instance of this activity.
     */
    private static Context mContext;
    private TextView lblManageNotifications, lblPercentage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only this boolean resource decides the lock. When it is false, the requested orientation
        // is left unchanged.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.geo_settings);
        initViews();
        applyFonts();
        // Static field, so it keeps a reference to the most recently created instance of this
        // activity until that instance is destroyed.
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this,"Geo chat settings");
    }

    @Override
    protected void onDestroy() {
        // The identity check matters when two instances exist at once, for example if this screen
        // was started twice. Without it, destroying the older instance would null out the
        // reference to the newer one.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    /***
     * Method to initialise views
     */
    private void initViews() {
        // Each lookup searches the layout inflated by setContentView, so this method must run
        // after it. An id missing from that layout returns null, and the setOnClickListener calls
        // below would then throw.
        mBack = (LinearLayout) findViewById(R.id.SettingsLayoutBack);

        mEditProfile = (LinearLayout) findViewById(R.id.lleditprofile);
        mWhocansee = (LinearLayout) findViewById(R.id.llwhocansee);
        mFriendsList = (LinearLayout) findViewById(R.id.llfriendslist);
        mBlockedList = (LinearLayout) findViewById(R.id.llblocklist);
        mSpokenLanguages = (LinearLayout) findViewById(R.id.llspkokenlanguages);
        mManageNotifications = (LinearLayout) findViewById(R.id.llnotifications);

        lblBack = (TextView) findViewById(R.id.SettingsBack);
        lblParams = (TextView) findViewById(R.id.paramslabel);
        lblEditProfile = (TextView) findViewById(R.id.lbleditprofile);
        lblWhocanseeme = (TextView) findViewById(R.id.lblwhocansee);
        lblFriendsList = (TextView) findViewById(R.id.lblfriendslist);
        lblBlockedList = (TextView) findViewById(R.id.lblblockedlist);
        lblSpokenLanguages = (TextView) findViewById(R.id.lblspokenlanguages);
        lblManageNotifications = (TextView) findViewById(R.id.lblmanagenotifications);
        lblPercentage = (TextView) findViewById(R.id.profilepercentage);

        // Only these five containers get the shared listener. A row added here also needs a
        // matching case in onClickListener before a tap on it does anything.
        mBack.setOnClickListener(onClickListener);
        mEditProfile.setOnClickListener(onClickListener);
        mSpokenLanguages.setOnClickListener(onClickListener);
        mManageNotifications.setOnClickListener(onClickListener);
        mWhocansee.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the tapped view's id. Each navigation case calls
            // overridePendingTransition right after startActivity so the slide animation applies
            // to that transition. This screen is not finished, so it stays on the back stack.
            switch (view.getId()) {
                case R.id.SettingsLayoutBack:
                    finish();
                    break;
                case R.id.lleditprofile:
                    Intent mIntentProfile = new Intent(GeoSettings.this, EditProfileActivity.class);
                    startActivity(mIntentProfile);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    break;
                case R.id.llnotifications:
                    Intent mIntentnoti = new Intent(GeoSettings.this, ManageNotifications.class);
                    startActivity(mIntentnoti);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    break;
                case R.id.llspkokenlanguages:
                    Intent mIntentSpkoenlang = new Intent(GeoSettings.this, UpdateSpokenLanguages.class);
                    startActivity(mIntentSpkoenlang);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    break;
                case R.id.llwhocansee:
                    // The dialog gets this activity as its context, since a dialog needs an
                    // activity window to attach to.
                    new WhoCanSeeMeDialog(GeoSettings.this).show();
                    break;

                default:
                    break;
            }
        }
    };

    /***
     * Method to apply app wide fonts
     */
    private void applyFonts() {
        // The back label gets the regular weight and every other label, including the percentage
        // text, gets the bold one. initViews must run first, or these fields are still null.
        lblBack.setTypeface(CustomFonts.getNexaRegular(this));
        lblParams.setTypeface(CustomFonts.getNexaBold(this));
        lblEditProfile.setTypeface(CustomFonts.getNexaBold(this));
        lblWhocanseeme.setTypeface(CustomFonts.getNexaBold(this));
        lblFriendsList.setTypeface(CustomFonts.getNexaBold(this));
        lblBlockedList.setTypeface(CustomFonts.getNexaBold(this));
        lblSpokenLanguages.setTypeface(CustomFonts.getNexaBold(this));
        lblManageNotifications.setTypeface(CustomFonts.getNexaBold(this));
        lblPercentage.setTypeface(CustomFonts.getNexaBold(this));
    }

}
