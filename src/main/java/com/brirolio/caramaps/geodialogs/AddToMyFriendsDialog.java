/*
 * Untitled dialog asking whether to send a friend request to the user held in
 * ChatUserProfileInfo.mChatUser. After the layout is set, initViews wires both buttons to this
 * dialog and applyFonts styles the texts. Continue reads the target id from that static field, so
 * the field must be set before the dialog is shown. It hands the id and the host activity to
 * sendFriendRequest, then closes, while No thanks only closes.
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
import com.brirolio.caramaps.activities.ChatUserProfileInfo;
import com.brirolio.caramaps.utils.CustomFonts;

public class AddToMyFriendsDialog extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private Button mNoThanks, mContinue;
	private TextView mAddfrindtitle, mAddfriendDes;

	public AddToMyFriendsDialog(Activity a) {
		super(a);
		c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_addtomyfriends);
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
			// The request is started before dismiss, using the activity kept in c rather than the
			// dialog as context.
			ChatUserProfileInfo.sendFriendRequest(c,
					ChatUserProfileInfo.mChatUser.getUserid());
			dismiss();
			break;
		case R.id.buttonnothanks:
			dismiss();
			break;
		default:
			break;
		}
	}
}
