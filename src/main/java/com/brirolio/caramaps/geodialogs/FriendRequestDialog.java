/*
 * Confirmation dialog for the friend-request notification switch, a static check box on
 * ManageNotifications. Continue sends the switch's current state to the server as "request" set to
 * "off" or "on" via manageNotificationStatus, and sets the box to match. No thanks sends "on" and
 * re-checks the box. Each path closes the dialog without waiting for any reply. applyFonts relies
 * on the views initViews has bound, so that order in onCreate is required.
 */
package com.brirolio.caramaps.geodialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.ManageNotifications;
import com.brirolio.caramaps.utils.CustomFonts;

public class FriendRequestDialog extends Dialog implements
        android.view.View.OnClickListener {
    public Activity c;
    public Dialog d;
    private Button mNoThanks, mContinue;
    private TextView mMakePublicttitle, mMakePublicQuestion;

    public FriendRequestDialog(Activity a) {
        super(a);
        c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android rejects window features after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_off_frd_req);
        initViews();
        applyFonts();
    }

    private void initViews() {

        mMakePublicttitle = (TextView) findViewById(R.id.makpublictitle);
        mMakePublicQuestion = (TextView) findViewById(R.id.makepublicquestion);
        mNoThanks = (Button) findViewById(R.id.buttonnothanks);
        mContinue = (Button) findViewById(R.id.buttoncontinue);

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
                // Example: an unchecked box gives request off and stays unchecked; a checked box
                // gives request on and stays checked.
                if(!ManageNotifications.mFriendRequestonoff.isChecked()){
                    ManageNotifications.manageNotificationStatus(c, "request", "off");
                    ManageNotifications.mFriendRequestonoff.setChecked(false);
                    dismiss();
                }else {
                    ManageNotifications.manageNotificationStatus(c, "request", "on");
                    ManageNotifications.mFriendRequestonoff.setChecked(true);
                    dismiss();
                }
                break;
            // Declining always restores request to on, on the server and in the box, whatever the
            // switch showed before.
            case R.id.buttonnothanks:
                dismiss();
                ManageNotifications.manageNotificationStatus(c, "request", "on");
                ManageNotifications.mFriendRequestonoff.setChecked(true);
                break;
            default:
                break;
        }
    }
}
