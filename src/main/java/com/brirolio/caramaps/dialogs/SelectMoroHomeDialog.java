/*
 * Modal warning dialog shown over an activity, using the selectmotor_warning layout: a title, a
 * description and a single continue button that dismisses it. onCreate sets up the window, binds
 * the views and then applies the fonts, which rely on those views already being found.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

public class SelectMoroHomeDialog extends Dialog implements
        View.OnClickListener {

    public Activity c;
    public Dialog d;
    private TextView mWarningtitle, mWarningDes1;
    private Button mContinue;

    public SelectMoroHomeDialog(Activity c) {
        super(c);
        this.c = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android does not accept window feature requests
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectmotor_warning);

        initViews();
        applyFonts();
    }

    private void initViews() {
        this.mWarningtitle = (TextView) findViewById(R.id.mwarningtitle);
        this.mWarningDes1 = (TextView) findViewById(R.id.warningdes1);
        this.mContinue = (Button) findViewById(R.id.dialogcontinue);
        mContinue.setOnClickListener(this);
    }

    private void applyFonts() {
        this.mWarningtitle.setTypeface(CustomFonts.getNexaBold(c));
        this.mWarningDes1.setTypeface(CustomFonts.getNexaRegular(c));
        this.mContinue.setTypeface(CustomFonts.getNexaBold(c));
    }

    /**
     * Only the continue button is registered as a listener, so every handled click dismisses the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogcontinue:
                dismiss();
                break;
            default:
                break;
        }
    }

}
