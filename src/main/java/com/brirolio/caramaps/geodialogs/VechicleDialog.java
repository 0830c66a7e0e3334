/*
 * Two-button dialog whose yes button calls PlaceholderFragment.popuptypevehicule and closes, while
 * the later button only closes. onCreate inflates v3_vechicle, routes mlater and mYes to this
 * listener and styles the title, message and both buttons.
 */
package com.brirolio.caramaps.geodialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class VechicleDialog extends Dialog implements View.OnClickListener {
        public Activity c;
        public Dialog d;
        private TextView scanariotitle,scanariomessage;
        private Button mlater,mYes;

public VechicleDialog(Activity a) {
        super(a);
        c = a;
        }

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v3_vechicle);
        initViews();
        applyFonts();
        }

private void initViews() {
        scanariotitle= (TextView) findViewById(R.id.scanariotitle);
        scanariomessage= (TextView) findViewById(R.id.scanariomessage);
        mlater= (Button) findViewById(R.id.mlater);
        mYes= (Button) findViewById(R.id.mYes);
        mlater.setOnClickListener(this);
        mYes.setOnClickListener(this);
        }

/**
 * Needs initViews first, since every view used here is assigned there.
 */
private void applyFonts() {
        scanariotitle.setTypeface(CustomFonts.getNexaBold(c));
        scanariomessage.setTypeface(CustomFonts.getNexaRegular(c));
        mlater.setTypeface(CustomFonts.getNexaBold(c));
        mYes.setTypeface(CustomFonts.getNexaBold(c));
        }

@Override
public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mlater:
        dismiss();
        break;
        case R.id.mYes:
        // A static call with no arguments, so nothing from this dialog is passed on. The dialog is
        // dismissed only after it returns.
        PlaceholderFragment.popuptypevehicule();
        dismiss();
        break;
        default:
        break;
        }
        }
}
