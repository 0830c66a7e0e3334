/*
 * Shows a titleless notice dialog whose only action is a cancel button that dismisses it.
 * NeedHelpDialog opens it when its isChange flag is "true".
 */
package com.brirolio.caramaps.missiondialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

public class CanNotChangeMission extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	private Button mCancel;
	private TextView mNeedhelptitle, mNeedhelpDes;

	public CanNotChangeMission(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views are looked up only after setContentView, because findViewById searches the
		// inflated layout and would find nothing before it.
		setContentView(R.layout.can_not_change_mission);
		initViews();
		applyFonts();
	}

	private void initViews() {

		mNeedhelptitle = (TextView) findViewById(R.id.needhelptitle);
		mNeedhelpDes = (TextView) findViewById(R.id.missiondes);
		mCancel = (Button) findViewById(R.id.buttoncancel);
		mCancel.setOnClickListener(this);

	}

	/**
	 * This method apply the fonts over the widgets
	 */
	private void applyFonts() {
		mNeedhelptitle.setTypeface(CustomFonts.getNexaBold(c));
		mNeedhelpDes.setTypeface(CustomFonts.getNexaRegular(c));
		// The cancel button gets the regular typeface, while the buttons in the other dialogs here
		// use bold.
		mCancel.setTypeface(CustomFonts.getNexaRegular(c));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttoncancel:
			dismiss();

			break;
		default:
			break;
		}
	}
}
