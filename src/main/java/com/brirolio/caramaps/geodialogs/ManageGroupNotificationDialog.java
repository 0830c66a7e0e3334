/*
 * Confirmation dialog for a group chat's notification switch, the static
 * GroupChatInfo.mOnOffNotification check box, acting on the chat id taken from
 * GroupChatInfo.mUsers. Continue sends the switch's current state as "0" when unchecked or "1"
 * when checked, and sets the box to match. No thanks sends "1" and re-checks the box. Every send
 * goes through sendNotificationStatus, and the dialog closes without waiting for a reply.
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
import com.brirolio.caramaps.activities.GroupChatInfo;
import com.brirolio.caramaps.utils.CustomFonts;

public class ManageGroupNotificationDialog extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private Button mNoThanks, mContinue;
	private TextView mMakePublicttitle, mMakePublicQuestion, mMakePublicmessage;

	public ManageGroupNotificationDialog(Activity a) {
		super(a);
		c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_manage_group_notifications);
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
			// Example: an unchecked box sends "0" and stays unchecked; a checked box sends "1" and
			// stays checked.
			if(!GroupChatInfo.mOnOffNotification.isChecked()){
				sendNotificationStatus(c, GroupChatInfo.mUsers.getChatid().toString(), "0");
				GroupChatInfo.mOnOffNotification.setChecked(false);
				dismiss();
			}else{
				sendNotificationStatus(c, GroupChatInfo.mUsers.getChatid().toString(), "1");
				GroupChatInfo.mOnOffNotification.setChecked(true);
				dismiss();
			}
			break;
		// Declining always sends "1" and checks the box, whatever it showed before.
		case R.id.buttonnothanks:
			dismiss();
			sendNotificationStatus(c, GroupChatInfo.mUsers.getChatid().toString(), "1");
			GroupChatInfo.mOnOffNotification.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Passes the chat id and the "0" or "1" value to Parser.onOffGroupNotifications with the type
	  * "group"; the listener ignores the response, so nothing on screen changes once the server
	  * answers.
	  */
	 private void sendNotificationStatus(Context mContext,String mChatId,String mOnoffValue){
	        Parser.onOffGroupNotifications(mContext, mChatId, mOnoffValue, "group", new Parser.GroupNotificationResponseListner() {
	            @Override
	            public void onResponse(String response) {
				}
	        });
	    }
}
