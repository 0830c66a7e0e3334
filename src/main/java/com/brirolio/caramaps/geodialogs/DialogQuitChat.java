/*
 * Confirmation dialog for leaving the group chat whose id comes from the static
 * GroupChatInfo.mUsers. Continue passes that id to Parser.quitChat and, unlike No thanks, leaves
 * the dialog open. Only when the response listener fires is the dialog dismissed, the host
 * activity finished and PlaceholderFragment asked to reload the inbox users with that activity as
 * context. No thanks only closes. initViews must bind the views before applyFonts styles them.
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
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class DialogQuitChat extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private Button mNoThanks, mContinue;
	private TextView mQuitchattitle, mQitchatQuestion, mQuitchatmessage;

	public DialogQuitChat(Activity a) {
		super(a);
		c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_quitchat);
		initViews();
		applyFonts();
	}

	private void initViews() {

		mQuitchattitle = (TextView) findViewById(R.id.quitchattitle);
		mQitchatQuestion = (TextView) findViewById(R.id.qitchatquestion);
		mQuitchatmessage = (TextView) findViewById(R.id.quitchatmessage);
		mNoThanks = (Button) findViewById(R.id.buttonnothanks);
		mContinue = (Button) findViewById(R.id.buttoncontinue);

		mNoThanks.setOnClickListener(this);
		mContinue.setOnClickListener(this);
	}

	private void applyFonts() {
		mQuitchattitle.setTypeface(CustomFonts.getNexaBold(c));
		mQitchatQuestion.setTypeface(CustomFonts.getNexaRegular(c));
		mQuitchatmessage.setTypeface(CustomFonts.getNexaRegular(c));
		mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
		mContinue.setTypeface(CustomFonts.getNexaBold(c));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttoncontinue:
			// getChatid is converted with toString, so mUsers and its chat id must both be
			// non-null when Continue is pressed.
			quitFromGroupChat(c, GroupChatInfo.mUsers.getChatid().toString());
			break;
		case R.id.buttonnothanks:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Quit from group chat
	 * 
	 * @param mContext
	 * @param mChatId
	 */
	private void quitFromGroupChat(Context mContext, String mChatId) {
		Parser.quitChat(mContext, mChatId,
				new Parser.QuitChatResponseListner() {

					@Override
					public void onResponse(String response) {
						// The order matters: the dialog is dismissed before its owning activity is
						// finished, and c is still used as context for the inbox reload after
						// finish.
						dismiss();
						c.finish();
						PlaceholderFragment.getInboxUsers(c);
					}
				});
	}
}
