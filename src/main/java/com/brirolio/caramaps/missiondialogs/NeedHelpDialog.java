/*
 * Offers help for the current mission: cancel, change the mission, or write to the team by mail.
 * The caller's isChange string sets both the colour of the change option and what tapping it does.
 * A value of "true" in any case greys the option and opens CanNotChangeMission, and any other
 * value opens ChangeMissionDialog with the same id and level. Contact builds a plain-text send
 * intent whose subject carries the user id, mission id and level. When an installed mail app
 * passes the gmail test below, the intent goes to that app.
 */
package com.brirolio.caramaps.missiondialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.List;

public class NeedHelpDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	private Button mCancel;
	private LinearLayout Layoutchangemission, Layoutcontactteam;
	private TextView mNeedhelptitle, mNeedhelpDes, mChangeMission,
			mSendToTeam;
	/**
	 * All three values stay strings. isChange must not be null, because initViews and onClick call
	 * equalsIgnoreCase on it.
	 */
	private String isChange, id, level;

	public NeedHelpDialog(Activity a, String id, String level, String isChange) {
		super(a);
		this.c = a;
		this.isChange = isChange;
		this.id = id;
		this.level = level;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.need_help_dialog);
		initViews();
		applyFonts();
	}

	private void initViews() {

		mNeedhelptitle = (TextView) findViewById(R.id.needhelptitle);
		mNeedhelpDes = (TextView) findViewById(R.id.missiondes);
		mChangeMission = (TextView) findViewById(R.id.changemission);
		mSendToTeam = (TextView) findViewById(R.id.contactteam);
		mCancel = (Button) findViewById(R.id.buttoncancel);
		Layoutchangemission = (LinearLayout) findViewById(R.id.llchangemission);
		Layoutcontactteam = (LinearLayout) findViewById(R.id.llcontactteam);
		mCancel.setOnClickListener(this);
		Layoutchangemission.setOnClickListener(this);
		// The colour matches the branch taken in onClick: listgrey when a change opens the refusal
		// dialog, customcheck when it opens the confirmation.
		if (isChange.equalsIgnoreCase("true")) {
			mChangeMission.setTextColor(c.getResources().getColor(
					R.color.listgrey));
		} else {
			mChangeMission.setTextColor(c.getResources().getColor(
					R.color.customcheck));
		}
		Layoutcontactteam.setOnClickListener(this);

	}

	/**
	 * This method apply the fonts over the widgets
	 */
	private void applyFonts() {
		mNeedhelptitle.setTypeface(CustomFonts.getNexaBold(c));
		mNeedhelpDes.setTypeface(CustomFonts.getNexaRegular(c));
		mCancel.setTypeface(CustomFonts.getNexaRegular(c));
		mChangeMission.setTypeface(CustomFonts.getNexaRegular(c));
		mSendToTeam.setTypeface(CustomFonts.getNexaRegular(c));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttoncancel:
			dismiss();
			break;
		case R.id.llchangemission:
			dismiss();
			// The follow-up dialog reuses this dialog's activity, id and level. This dialog is
			// dismissed first, so only one of them is on screen.
			if (isChange.equalsIgnoreCase("true")) {
				CanNotChangeMission ccmd = new CanNotChangeMission(c);
				ccmd.show();
			} else {
				ChangeMissionDialog cmd = new ChangeMissionDialog(c, id, level);
				cmd.show();

			}

			break;
		case R.id.llcontactteam:
			dismiss();
			openGmail(c);
			break;
		default:
			break;
		}
	}

	private void openGmail(Context context) {

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "contact@mail.example" });
		// For example, user id 12, id "4" and level "2" give the subject "MISSION - user 12 -
		// Mission 4 - level 2".
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "MISSION"
				+ " - user " + MainActivity.user.id + " - "  + "Mission "+ id+ " - " +"level "+ level);

		emailIntent.setType("text/plain");

		// Prefer the Gmail app when it is installed
		final List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(
				emailIntent, 0);
		ResolveInfo best = null;
		// The loop keeps the last match rather than the first. An activity qualifies when its
		// package ends in ".gm" or its class name contains "gmail" in any case.
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		// With no match the intent stays implicit and the platform resolves it. If no activity
		// handles ACTION_SEND, startActivity throws ActivityNotFoundException.
		if (best != null)
			emailIntent.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);
		context.startActivity(emailIntent);

	}
}
