/*
 * Untitled two-button prompt that can send the user to EditProfileActivity. onCreate sets the
 * layout, then initViews binds the title, message, Later and Yes buttons to this dialog and
 * applyFonts styles them. Yes raises the static EditProfileActivity.isDOB flag, starts that
 * activity with a custom slide transition and closes. Later only closes.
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
import com.brirolio.caramaps.activities.EditProfileActivity;
import com.brirolio.caramaps.utils.CustomFonts;

public class DobDialogs extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private Button mlater, mYes;
	private TextView scanariotitle, scanariomessage;

	public DobDialogs(Activity a) {
		super(a);
		c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.v3_dob);
		initViews();
		applyFonts();

	}

	private void initViews() {

		scanariotitle = (TextView) findViewById(R.id.scanariotitle);
		scanariomessage = (TextView) findViewById(R.id.scanariomessage);
		mlater = (Button) findViewById(R.id.mlater);
		mYes = (Button) findViewById(R.id.mYes);
		mlater.setOnClickListener(this);
		mYes.setOnClickListener(this);

	}

	private void applyFonts() {

		scanariotitle.setTypeface(CustomFonts.getNexaBold(c));
		scanariomessage.setTypeface(CustomFonts.getNexaRegular(c));
		mlater.setTypeface(CustomFonts.getNexaBold(c));
		mYes.setTypeface(CustomFonts.getNexaBold(c));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mYes:
			// The flag is set before startActivity so it already holds true when the new activity
			// is created.
			EditProfileActivity.isDOB=true;
			Intent mIntent=new Intent(c,EditProfileActivity.class);
			c.startActivity(mIntent);
			// Called right after startActivity so the given animations replace the default one for
			// this launch.
			c.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			dismiss();
			
			break;
		case R.id.mlater:
			dismiss();
			break;
		default:
			break;
		}

	}

	
	
	
}
