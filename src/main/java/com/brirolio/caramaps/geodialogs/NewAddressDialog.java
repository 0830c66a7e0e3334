/*
 * Chooser dialog with two options, each opening a new screen from the host activity. onCreate
 * inflates the layout and makes the cancel button and the two option rows report taps to onClick.
 * For an option, onClick dismisses the dialog first and then starts SpotAddPlace or
 * SelectActivityType, using the same slide transition for both.
 */
package com.brirolio.caramaps.geodialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activityaround.ActivityConstants;
import com.brirolio.caramaps.activityaround.SelectActivityType;
import com.brirolio.caramaps.spot.SpotAddPlace;

public class NewAddressDialog extends Dialog implements android.view.View.OnClickListener {
    public Activity c;
    public Dialog d;
    private Button mCancel;
    private LinearLayout addplace,addactivity;

    public NewAddressDialog(Activity a) {
        super(a);
        c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newaddress_dialog);
        initViews();
    }

    private void initViews() {
        mCancel = (Button) findViewById(R.id.buttoncancel);
        addplace = (LinearLayout) findViewById(R.id.addplace);
        addactivity = (LinearLayout) findViewById(R.id.addactivity);

        mCancel.setOnClickListener(this);
        addplace.setOnClickListener(this);
        addactivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttoncancel:
                dismiss();
                break;

            case R.id.addplace:
                dismiss();
                // The launch goes through the host activity c, which stays usable after the dialog
                // is dismissed.
                Intent p = new Intent(c, SpotAddPlace.class);
                c.startActivity(p);
                // Calling overridePendingTransition right after startActivity applies the slide
                // animations to this launch.
                c.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

            case R.id.addactivity:
                dismiss();
                Intent i = new Intent(c, SelectActivityType.class);
                // The activity-type screen gets two fixed extras: the ActivityConstants id key set
                // to "0", and "where" set to "poi".
                i.putExtra(ActivityConstants.Companion.getKEY_AIREID(),"0");
                i.putExtra("where","poi");
                c.startActivity(i);
                c.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

            default:
                break;
        }


    }

}
