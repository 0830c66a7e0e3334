/*
 * Asks the user to confirm switching away from a mission, identified by the id and level strings
 * given by the caller. Tapping continue dismisses the dialog and then sends the change request
 * through Parser.changeMission. When that request answers, the main activity held statically by
 * PlaceholderFragment switches to the missions screen. Tapping no thanks only dismisses, and
 * nothing is shown while the request runs.
 */
package com.brirolio.caramaps.missiondialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class ChangeMissionDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	private Button mNoThanks, mContinue;
	private TextView mChangeMissionitle, mChangemissionDes1,mChangemissionDes2;
	/**
	 * id and level are passed unchanged to the server request and are never parsed here.
	 */
	private String id,level;
	public ChangeMissionDialog(Activity a,String id, String level) {
		super(a);
		this.c = a;
		this.id=id;
		this.level=level;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changemission_dialog);
		initViews();
		applyFonts();

	}

	private void initViews() {

		mChangeMissionitle = (TextView) findViewById(R.id.addfriendtitle);
		mChangemissionDes1 = (TextView) findViewById(R.id.changedes1);
		mChangemissionDes2 = (TextView) findViewById(R.id.changedes2);
		mNoThanks = (Button) findViewById(R.id.buttonnothanks);
		mContinue = (Button) findViewById(R.id.buttoncontinue);
		
		mNoThanks.setOnClickListener(this);
		mContinue.setOnClickListener(this);

	}

	/**
	 * This method apply the fonts over the widgets
	 */
	private void applyFonts() {
		mChangeMissionitle.setTypeface(CustomFonts.getNexaBold(c));
		mChangemissionDes1.setTypeface(CustomFonts.getNexaRegular(c));
		mChangemissionDes2.setTypeface(CustomFonts.getNexaRegular(c));
		mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
		mContinue.setTypeface(CustomFonts.getNexaBold(c));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttoncontinue:
			// The dialog is dismissed before the request starts, so the response callback touches
			// only the shared activity and never this dialog's views.
			dismiss();
			changeMissions(c,id,level);
			
			break;
		case R.id.buttonnothanks:
			dismiss();

			break;

		default:
			break;
		}
	}
	
	private void changeMissions(Context context, String id, String level) {

		Parser.changeMission(context, id, level,
				new Parser.ScenariosResponseListner() {

					@Override
					public void onResponse(String response) {

			            // Any response leads to the missions screen, because the response string
			            // is not read.
			            PlaceholderFragment.activity.changeinstance(MainActivity.MISSIONS);					

					}

				});

	}

}
