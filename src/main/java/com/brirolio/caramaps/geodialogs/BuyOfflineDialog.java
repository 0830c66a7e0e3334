/*
 * Untitled two-button prompt that confirms buying a pack. onCreate sets the layout, then initViews
 * binds the title, message, Later and Yes buttons and applyFonts styles them. Yes closes the
 * dialog and then calls buyPack on the shared MainActivity.mExpandableListAdapter. It passes the
 * group and child positions stored statically on ExpandableListAdapter, so those positions must
 * already name the chosen row when the dialog is shown. Later only closes.
 */
package com.brirolio.caramaps.geodialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.expandablelistview.ExpandableListAdapter;
import com.brirolio.caramaps.utils.CustomFonts;

public class BuyOfflineDialog extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private Button mlater, mYes;
	private TextView scanariotitle, scanariomessage;

	public BuyOfflineDialog(Activity a) {
		super(a);
		c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_offline_dialog);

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
		// Dismissing first means the dialog is already gone when buyPack runs.
		case R.id.mYes:
			dismiss();
			MainActivity.mExpandableListAdapter.buyPack(
					ExpandableListAdapter.grouppos,
					ExpandableListAdapter.childpos);
			
			break;
		case R.id.mlater:
			dismiss();
			break;
		default:
			break;
		}

	}

}
