/*
 * Prompt dialog that either closes or opens EditProfileActivity with its static isPhone flag set.
 * onCreate inflates v3_phone_dialog, routes mlater and mYes to this listener and applies fonts.
 * The later button only dismisses; the yes button sets the flag, launches the profile screen with
 * a slide transition, then dismisses.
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

public class PhoneDialogs  extends Dialog implements View.OnClickListener {


    private TextView scanariotitle,scanariomessage;
    private Button mlater,mYes;
    public Activity c;
    public Dialog d;

    public PhoneDialogs(Activity a) {
        super(a);
        c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v3_phone_dialog);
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
     * initViews must have run first, since all four views are read here.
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

                // The flag is a static field on EditProfileActivity, set before startActivity, so
                // it is already true when that screen is created after this handler returns.
                EditProfileActivity.isPhone=true;
                Intent addphone=new Intent(c, EditProfileActivity.class);
                c.startActivity(addphone);
                c.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                // Dismissal comes after the launch; the activity c, not the dialog, owns the new
                // screen.
                dismiss();
                break;
            default:
                break;
        }
    }
}
