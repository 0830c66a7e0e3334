/*
 * Untitled confirmation dialog for a pending friend request from one user, whose id is passed in
 * at construction. onCreate sets the layout. Then initViews finds the title, description and two
 * buttons and makes this dialog their click listener, and applyFonts sets their typefaces.
 * Continue sends an accept call through FriendsService and closes the dialog at once, without
 * waiting for the reply. A successful reply then asks PlaceholderFragment to reload the friend
 * list, while No thanks only closes.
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

public class AcceptRequestDialog extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private Button mNoThanks, mContinue;
	private TextView mAddfrindtitle, mAddfriendDes;
	private String mUserId;

	public AcceptRequestDialog(Activity a, String mUserId) {
		super(a);
		c = a;
		this.mUserId = mUserId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, since Android refuses
		// window features once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_acceptfrd);
		// initViews must run before applyFonts, which uses the views it assigns.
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
			acceptFriend(c, mUserId, "accept");
			dismiss();
			break;
		case R.id.buttonnothanks:
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Accept FriendRequest
	 * @param context
	 * @param mUserIds
	 * @param mType
	 */
	private void acceptFriend(final Context context, String mUserIds,
			String mType) {
		FriendsService.acceptFriendRequest(context, mUserIds, mType,
				new HttpCallResponse() {

					@Override
					public void OnSuccess(Object response) {
						PlaceholderFragment.fetchFriendList(context);
					}

					@Override
					public void OnFailure(int code) {
					}
				});
	}
}
