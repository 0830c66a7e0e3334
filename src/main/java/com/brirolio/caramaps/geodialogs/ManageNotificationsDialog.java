/*
 * Confirmation dialog for the new-message notification setting shown on the ManageNotifications
 * screen. onCreate inflates the layout, routes both buttons to this listener and sets their fonts.
 * A tap reads and writes the static switch held by ManageNotifications and posts the matching "on"
 * or "off" value through Parser. Continue keeps whatever state the switch already shows, while no
 * thanks forces notifications back on.
 */
package com.brirolio.caramaps.geodialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.ManageNotifications;
import com.brirolio.caramaps.utils.CustomFonts;

public class ManageNotificationsDialog  extends Dialog implements View.OnClickListener {

    private TextView mMakePublicttitle, mMakePublicQuestion,mMakePublicmessage;
    private Button mNoThanks, mContinue;
    public Activity c;
    public Dialog d;

    public ManageNotificationsDialog(Activity a) {
        super(a);
        c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_manage_notifications);
        initViews();
        // Fonts come after initViews because applyFonts uses the fields initViews fills.
        applyFonts();
    }

    private void initViews() {
        mMakePublicttitle= (TextView) findViewById(R.id.makpublictitle);
        mMakePublicQuestion= (TextView) findViewById(R.id.makepublicquestion);
        mNoThanks= (Button) findViewById(R.id.buttonnothanks);
        mContinue= (Button) findViewById(R.id.buttoncontinue);
        mNoThanks.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }

    private void applyFonts() {
        mMakePublicttitle.setTypeface(CustomFonts.getNexaBold(c));
        mMakePublicQuestion.setTypeface(CustomFonts.getNexaRegular(c));
        mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
        mContinue.setTypeface(CustomFonts.getNexaBold(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttoncontinue:
                // ManageNotifications.mNewMessageonoff must already hold a switch here. The value
                // sent mirrors it: unchecked sends "off", checked sends "on".
                if (!ManageNotifications.mNewMessageonoff.isChecked()){
                    sendNotificationStatus(c,"off");
                    ManageNotifications.mNewMessageonoff.setChecked(false);
                    dismiss();
                }else {
                    sendNotificationStatus(c,"on");
                    ManageNotifications.mNewMessageonoff.setChecked(true);
                    dismiss();
                }
                break;
            case R.id.buttonnothanks:
                // Declining sends "on" and checks the switch, whatever state it had when the
                // dialog opened.
                dismiss();
                sendNotificationStatus(c,"on");
                ManageNotifications.mNewMessageonoff.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * The listener ignores the server reply, so the switch state set in onClick stands even if the
     * request fails.
     */
    private void sendNotificationStatus(Context c, String notificationType) {
        Parser.sendNotificationStatus(c,notificationType,new Parser.ManageNotyResponseListner() {
            @Override
            public void onResponse(String response) {

            }
        });
    }
}
