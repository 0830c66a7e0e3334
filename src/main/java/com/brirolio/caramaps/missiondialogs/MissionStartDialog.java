/*
 * Offers to register the user with the mission game. Continue dismisses the dialog and calls
 * MissionRegisterService.registerWithMission with the activity held in the static field. A
 * successful reply switches the shared activity to the missions screen whatever it contains, and a
 * failure leaves the screen as it is. Later only dismisses.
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
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.MissionRegisterService;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class MissionStartDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * The field is static, so each new instance replaces the activity that registerWithGame later
	 * uses.
	 */
	public static Activity c;
	public Dialog d;
	private Button mContinue, mLater;
	private TextView mlabelcaramaps, mlablenewgame;

	public MissionStartDialog(Activity a) {
		super(a);
		MissionStartDialog.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission_start_dialog);
		initViews();
		applyFonts();
	}

	private void initViews() {

		mlablenewgame = (TextView) findViewById(R.id.addfriendtitle);
		mlabelcaramaps = (TextView) findViewById(R.id.addfrienddes);
		mLater = (Button) findViewById(R.id.buttonnothanks);
		mContinue = (Button) findViewById(R.id.buttoncontinue);
		mLater.setOnClickListener(this);
		mContinue.setOnClickListener(this);

	}

	/**
	 * This method apply the fonts over the widgets
	 */
	private void applyFonts() {
		// Only the two labels get typefaces, and the buttons keep their layout styling.
		mlablenewgame.setTypeface(CustomFonts.getNexaRegular(c));
		mlabelcaramaps.setTypeface(CustomFonts.getNexaRegular(c));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttoncontinue:
			dismiss();
			// The dialog is dismissed first, so the callback below does not depend on this dialog
			// still being shown.
			registerWithGame(c);

			break;
		case R.id.buttonnothanks:
			dismiss();

			break;

		default:
			break;
		}
	}
	
	private void registerWithGame(Context context) {

		MissionRegisterService.registerWithMission(
					context, new HttpCallResponse() {

						@Override
						public void OnSuccess(Object object) {

			                 // The reply object is not read, so any success leads to the missions
			                 // screen.
			                 PlaceholderFragment.activity.changeinstance(MainActivity.MISSIONS);

						}

						@Override
						public void OnFailure(int errorCode) {

						}

					});

	}

}
