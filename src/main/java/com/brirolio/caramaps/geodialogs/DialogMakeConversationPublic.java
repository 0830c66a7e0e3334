/*
 * Untitled dialog tied to the static make-public switch on ChatInfoActivity, showing a title,
 * question and message with two buttons. After the layout is set, initViews binds the views and
 * makes this dialog their click listener. applyFonts then gives the title and buttons the bold
 * typeface and the other texts the regular one. Continue opens the NewDiscussion activity with a
 * custom slide animation and closes. No thanks closes and unchecks the static
 * ChatInfoActivity.mMakeConversationPublic switch.
 */
package com.brirolio.caramaps.geodialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.ChatInfoActivity;
import com.brirolio.caramaps.activities.NewDiscussion;
import com.brirolio.caramaps.utils.CustomFonts;

public class DialogMakeConversationPublic extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private Button mNoThanks, mContinue;
	private TextView mMakePublicttitle, mMakePublicQuestion, mMakePublicmessage;

	public DialogMakeConversationPublic(Activity a) {
		super(a);
		c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_makeconversation_public);
		initViews();
		applyFonts();
	}

	private void initViews() {

		mMakePublicttitle = (TextView) findViewById(R.id.makpublictitle);
		mMakePublicQuestion = (TextView) findViewById(R.id.makepublicquestion);
		mMakePublicmessage = (TextView) findViewById(R.id.makepublicmessage);
		mNoThanks = (Button) findViewById(R.id.buttonnothanks);
		mContinue = (Button) findViewById(R.id.buttoncontinue);

		mNoThanks.setOnClickListener(this);
		mContinue.setOnClickListener(this);
	}

	private void applyFonts() {
		mMakePublicttitle.setTypeface(CustomFonts.getNexaBold(c));
		mMakePublicQuestion.setTypeface(CustomFonts.getNexaRegular(c));
		mMakePublicmessage.setTypeface(CustomFonts.getNexaRegular(c));
		mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
		mContinue.setTypeface(CustomFonts.getNexaBold(c));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttoncontinue:
			Intent mIntent=new Intent(c,NewDiscussion.class);
			c.startActivity(mIntent);
			// overridePendingTransition must follow startActivity to replace the default animation
			// for that launch.
			c.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			dismiss();
			break;
		case R.id.buttonnothanks:
			dismiss();
			// Declining leaves the switch unchecked whatever state it had.
			ChatInfoActivity.mMakeConversationPublic.setChecked(false);
			break;
		default:
			break;
		}
	}
}
