/*
 * Confirmation dialog for the private-chat notification setting on ChatInfoActivity. After
 * onCreate inflates the layout, wires both buttons to this listener and applies fonts, a tap reads
 * the static switch ChatInfoActivity.mOnOffNotification. It then sends "1" or "0" for the user
 * held in ChatInfoActivity.mUsers through Parser.onOffGroupNotifications with the type "private".
 * Continue keeps the switch's current state; no thanks turns notifications back on.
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
import com.brirolio.caramaps.activities.ChatInfoActivity;
import com.brirolio.caramaps.utils.CustomFonts;

public class ManagePrivateNotificationDialog  extends Dialog implements View.OnClickListener {

    private TextView mMakePublicttitle, mMakePublicQuestion,mMakePublicmessage;
    private Button mNoThanks, mContinue;
    public Activity c;
    public Dialog d;

    public ManagePrivateNotificationDialog(Activity a) {
        super(a);
        c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features can't be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_manage_group_notifications);
        initViews();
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
                // An unchecked switch maps to "0" and a checked one to "1". Both branches need
                // ChatInfoActivity.mUsers and its user id to be set, since toString() is called on
                // the id.
                if (!ChatInfoActivity.mOnOffNotification.isChecked()){
                    sendNotificationStatus(c, ChatInfoActivity.mUsers.getUserid().toString(),"0");
                    ChatInfoActivity.mOnOffNotification.setChecked(false);
                    dismiss();
                }else {
                    sendNotificationStatus(c, ChatInfoActivity.mUsers.getUserid().toString(),"1");
                    ChatInfoActivity.mOnOffNotification.setChecked(true);
                    dismiss();
                }
                break;
            case R.id.buttonnothanks:
                // Declining sends "1" and checks the switch, so a user who had switched
                // notifications off ends up with them on.
                dismiss();
                sendNotificationStatus(c, ChatInfoActivity.mUsers.getUserid().toString(),"1");
                ChatInfoActivity.mOnOffNotification.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * The listener body is empty, so the reply is discarded and the switch state set in onClick is
     * kept whatever the server answers.
     */
    private void sendNotificationStatus(Context c,String iserId, String notificationType) {
        Parser.onOffGroupNotifications(c, iserId,notificationType,"private",new Parser.GroupNotificationResponseListner() {
            @Override
            public void onResponse(String response) {

            }
        });

    }
}
