/*
 * Shows a titleless dialog saying a mission level cannot be opened yet, and fills its first
 * description line with two level numbers passed in by the caller. The constructor only stores the
 * activity and the numbers. onCreate inflates the layout, binds the views, applies typefaces and
 * then writes the text, so the views are bound before setText runs. The single button only
 * dismisses the dialog.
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

public class CanNotAccessDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	private Button mOk;
	private TextView mChangeMissionitle, mChangemissionDes1,mChangemissionDes2;
	/**
	 * Both numbers are read only once, in onCreate, to build the description text.
	 */
	private int currentopen,userclicked;
	
	public CanNotAccessDialog(Activity a,int currentopen, int userclicked) {
		super(a);
		this.c = a;
		this.currentopen=currentopen;
		this.userclicked=userclicked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView because the platform requires
		// window features to be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.can_not_access);
		initViews();
		applyFonts();
		// Joins two string resources with the numbers. For example, currentopen 3 and userclicked
		// 5 give the mission_des1 text + "3 " + the mission_des2 text + "5.". The second
		// description view keeps its layout text.
		mChangemissionDes1.setText(c.getString(R.string.mission_des1)+currentopen+" "+c.getString(R.string.mission_des2)+userclicked+".");
	}

	private void initViews() {

		mChangeMissionitle = (TextView) findViewById(R.id.addfriendtitle);
		mChangemissionDes1 = (TextView) findViewById(R.id.changedes1);
		mChangemissionDes2 = (TextView) findViewById(R.id.changedes2);
		mOk = (Button) findViewById(R.id.buttonnothanks);
		mOk.setOnClickListener(this);

	}

	/**
	 * This method apply the fonts over the widgets
	 */
	private void applyFonts() {
		mChangeMissionitle.setTypeface(CustomFonts.getNexaBold(c));
		mChangemissionDes1.setTypeface(CustomFonts.getNexaRegular(c));
		mChangemissionDes2.setTypeface(CustomFonts.getNexaRegular(c));
		mOk.setTypeface(CustomFonts.getNexaBold(c));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonnothanks:
			dismiss();
			break;
		default:
			break;
		}
	}
}
