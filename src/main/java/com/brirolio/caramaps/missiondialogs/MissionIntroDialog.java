/*
 * Presents the mission game intro with a play area and a close cross, and records in the default
 * shared preferences that the intro was acted on. If the user's token is empty, play finishes the
 * activity and opens the connection screen. Otherwise play asks MissionRegisterService for the
 * registration status and switches the shared activity to the missions screen when the data field
 * is "true", or to the mission start screen when it is not. The close path and each successful
 * status path write IsPlayClicked = "yes". The activity and the cross view are static, so each new
 * instance overwrites them.
 */
package com.brirolio.caramaps.missiondialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.MissionRegisterService;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

import org.json.JSONObject;

import retrofit2.Response;

public class MissionIntroDialog extends Dialog implements
		android.view.View.OnClickListener {

	public static Activity c;
	public Dialog d;
	private TextView mdes1, mdes2, mlablenewgame;
	public static ImageView mCross;
	private LinearLayout mStartGame;
	private TextView lblplay;
	private SharedPreferences mSharedPreferences;

	public MissionIntroDialog(Activity a) {
		super(a);
		MissionIntroDialog.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission_dialog);
		initViews();
		applyFonts();
		 // Preferences are fetched before any click can arrive, and the editor calls in onClick
		 // rely on that.
		 mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
	}

	private void initViews() {
		mCross = (ImageView) findViewById(R.id.closepicdialog);
		mlablenewgame = (TextView) findViewById(R.id.mtitlenewgame);
		mStartGame = (LinearLayout) findViewById(R.id.layoutplay);
		mdes1 = (TextView) findViewById(R.id.gamedes1);
		mdes2 = (TextView) findViewById(R.id.gamedes2);
		lblplay = (TextView) findViewById(R.id.gamedes2);
		mCross.setOnClickListener(this);
		mStartGame.setOnClickListener(this);
	}

	/**
	 * This method apply the fonts over the widgets
	 */
	private void applyFonts() {
		mlablenewgame.setTypeface(CustomFonts.getNexaBold(c));
		mdes1.setTypeface(CustomFonts.getNexaRegular(c));
		mdes2.setTypeface(CustomFonts.getNexaBold(c));
		lblplay.setTypeface(CustomFonts.getNexaBold(c));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutplay:
			dismiss();
			// An empty token sends the user to the connection screen. The cast requires the dialog
			// to have been created by a MainActivity.
			if (MainActivity.user.token.contentEquals("")) {

				MainActivity client = (MainActivity) MissionIntroDialog.c;
				client.finish();
				client.getConnectionScreen();

			} else {
				MissionRegisterService
						.checkStatus(new HttpCallResponse() {

							@Override
							public void OnSuccess(Object object) {

								try {
									// The retrofit body is turned into a string and parsed as
									// JSON. For example, {"data":"True"} matches
									// case-insensitively and opens missions, while
									// {"data":"false"} opens mission start.
									String response = ((Response) object).body().toString();
									JSONObject newObj = null;
										newObj = new JSONObject(response);
																	String status = newObj
																			.getString("data");

																	if (status
																			.equalsIgnoreCase("true")) {
																		PlaceholderFragment.activity.changeinstance(MainActivity.MISSIONS);
																		SharedPreferences.Editor editor = mSharedPreferences.edit();
																		editor.putString("IsPlayClicked", "yes");
																		editor.commit();
																	} else {
																		PlaceholderFragment.activity.changeinstance(MainActivity.MISSION_START);
																		SharedPreferences.Editor editor = mSharedPreferences.edit();
																		editor.putString("IsPlayClicked", "yes");
																		editor.commit();
																	}
									} catch (Exception e) {
										// A missing data key or a body that is not JSON lands
										// here. Then neither screen changes and the flag is not
										// written.
										e.printStackTrace();
									}

							}

							// A failed status call leaves both the screen and the preference
							// unchanged.
							@Override
							public void OnFailure(int errorCode) {

							}

						});
			}

			break;

		case R.id.closepicdialog:
			dismiss();

			// Closing stores the same flag that a successful play stores.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("IsPlayClicked", "yes");
			editor.commit();
			break;

		default:
			break;
		}
	}
}
