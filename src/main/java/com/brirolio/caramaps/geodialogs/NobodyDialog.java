/*
 * Two-button dialog whose continue button sets MainActivity's who-can-see value to "everyone"; no
 * thanks only closes it. onCreate inflates dialog_nobody, routes both buttons to this listener,
 * then styles the title, both descriptions and the buttons.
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
import com.brirolio.caramaps.utils.CustomFonts;

public class NobodyDialog extends Dialog implements View.OnClickListener {

    private TextView mAddfrindtitle, mAddfriendDes,mNobodymoreDes;
    private Button mNoThanks, mContinue;
    public Activity c;
    public Dialog d;


    public NobodyDialog(Activity a) {
        super(a);
        c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nobody);
        initViews();
        applyFonts();
    }

    private void initViews() {
        mAddfrindtitle= (TextView) findViewById(R.id.addfriendtitle);
        mAddfriendDes= (TextView) findViewById(R.id.addfrienddes);
        mNoThanks= (Button) findViewById(R.id.buttonnothanks);
        mContinue= (Button) findViewById(R.id.buttoncontinue);
        // The description view is looked up only so applyFonts can style it; it has no listener.
        mNobodymoreDes= (TextView) findViewById(R.id.description);
        mNoThanks.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }

    /**
     * This relies on initViews having run, since every view used here is assigned there.
     */
    private void applyFonts() {
        mAddfrindtitle.setTypeface(CustomFonts.getNexaBold(c));
        mAddfriendDes.setTypeface(CustomFonts.getNexaRegular(c));
        mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
        mContinue.setTypeface(CustomFonts.getNexaBold(c));
        mNobodymoreDes.setTypeface(CustomFonts.getNexaRegular(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttoncontinue:
                dismiss();
                // The call comes after dismiss and uses the host activity c. No thanks leaves the
                // setting untouched.
                MainActivity.setWhocanSee(c,"everyone");
                break;
            case R.id.buttonnothanks:
                dismiss();
                break;
            default:
                break;
        }
    }
}
