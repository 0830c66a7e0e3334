/*
 * Confirms that the user wants a fresh mission. Continue dismisses the dialog, shows a loading
 * spinner on the activity and calls MissionService.refreshCurrentMission. Success hides the
 * spinner and switches the shared activity to the mission start screen, while failure only hides
 * the spinner, so the user stays where they were. No thanks only dismisses.
 */
package com.brirolio.caramaps.missiondialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.MissionService;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

public class RefreshMissionDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	private Button mNoThanks, mContinue;
	private TextView mChangeMissionitle, mChangemissionDes1,mChangemissionDes2;

	public RefreshMissionDialog(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refresh_mission_dialog);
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
			dismiss();
			// The refresh request takes no mission or user arguments from this dialog.
			refreshMyMission();

			break;
		case R.id.buttonnothanks:
			dismiss();

			break;

		default:
			break;
		}
	}
	
	private void refreshMyMission() {

		// The spinner belongs to the activity, not to this dialog, so it stays visible after
		// dismiss until one of the callbacks hides it.
		SpinnerManager.showSpinner(c,
				c.getResources().getString(R.string.loading));

		MissionService.refreshCurrentMission(new HttpCallResponse() {

			@Override
			public void OnSuccess(Object object) {

				// Each callback hides the spinner, so showing and hiding stay paired whatever the
				// outcome.
				SpinnerManager.hideSpinner(c);

				// The reply object is not read, so any success moves to the mission start screen.
				PlaceholderFragment.activity.changeinstance(MainActivity.MISSION_START);

			}

			@Override
			public void OnFailure(int errorCode) {

				SpinnerManager.hideSpinner(c);

			}

		});

	}

}
