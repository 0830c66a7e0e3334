/*
 * Confirmation dialog for turning down the friend request of the user id given at construction.
 * Continue dismisses the dialog, then calls FriendsService.rejectFriendRequest with the status
 * "rejected". On success the friend list is fetched again through PlaceholderFragment; on failure
 * nothing happens. No thanks only dismisses.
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

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.FriendsService;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class RejectFriendRequestDialog extends Dialog implements View.OnClickListener {
    public Activity c;
    public Dialog d;
    private TextView mAddfrindtitle, mAddfriendDes;
    private Button mNoThanks, mContinue;
    /**
     * Held from construction and passed unchanged to the service; it isn't checked for null here.
     */
    private String mUserId;

    public RejectFriendRequestDialog(Activity a, String userid) {
        super(a);
        c = a;
        mUserId = userid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set after requestWindowFeature, because Android rejects feature requests once content
        // exists.
        setContentView(R.layout.dialog_rejectfrd);
        initViews();
        applyFonts();

    }

    private void initViews() {
        mAddfrindtitle = (TextView) findViewById(R.id.addfriendtitle);
        mAddfriendDes = (TextView) findViewById(R.id.addfrienddes);
        mNoThanks = (Button) findViewById(R.id.buttonnothanks);
        mContinue = (Button) findViewById(R.id.buttoncontinue);
        mNoThanks.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }

    private void applyFonts() {
        mAddfrindtitle.setTypeface(CustomFonts.getNexaBold(c));
        mAddfriendDes.setTypeface(CustomFonts.getNexaRegular(c));
        mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
        mContinue.setTypeface(CustomFonts.getNexaBold(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttoncontinue:
                dismiss();
                // The request runs after dismissal and uses the activity as context, so its
                // callback doesn't need the dialog to still be showing.
                rejectFriend(c, mUserId, "rejected");
                break;
            case R.id.buttonnothanks:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * c is final so the anonymous callback can capture it for the refresh after success.
     */
    private void rejectFriend(final Context c, String userId, String status) {
        FriendsService.rejectFriendRequest(c, userId,status, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object data) {
                PlaceholderFragment.fetchFriendList(c);
            }

            // Failures are dropped whatever the error code, so the friend list stays as it was.
            @Override
            public void OnFailure(int errorCode) {

            }
        });

    }
}
