/*
 * Shows a title-less warning with a title, two description lines and two buttons, all given custom
 * fonts once the layout is set. Cancel only dismisses. The discover button dismisses, finishes the
 * host activity, raises a static flag on PlaceholderFragment and then asks that fragment's static
 * activity to change instance with code 801.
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
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

/**
 * Warning dialog offering to cancel or to leave the current screen and show the full POI view.
 */
public class WarningDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * The host activity passed to the constructor, used both as the font context and as the
     * activity that the discover button finishes.
     */
    public Activity c;
    public Dialog d;
    private TextView mWarningtitle, mWarningDes1, mWarningDes2;
    private Button mCancel, mDiscover;

    public WarningDialog(Activity c) {
        super(c);
        this.c = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.warning_dialog);
        // Views must be looked up first, because applyFonts dereferences every field it styles.
        initViews();
        applyFonts();
    }

    private void initViews() {
        mWarningtitle = (TextView) findViewById(R.id.mwarningtitle);
        mWarningDes1 = (TextView) findViewById(R.id.warningdes1);
        mWarningDes2 = (TextView) findViewById(R.id.warningdes2);
        mCancel = (Button) findViewById(R.id.buttoncancel);
        mDiscover = (Button) findViewById(R.id.buttondiscover);
        mCancel.setOnClickListener(this);
        mDiscover.setOnClickListener(this);
    }

    private void applyFonts() {
        mWarningtitle.setTypeface(CustomFonts.getNexaBold(c));
        mWarningDes1.setTypeface(CustomFonts.getNexaRegular(c));
        mWarningDes2.setTypeface(CustomFonts.getNexaRegular(c));
        mCancel.setTypeface(CustomFonts.getNexaBold(c));
        mDiscover.setTypeface(CustomFonts.getNexaBold(c));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttoncancel:
                dismiss();
                break;
            case R.id.buttondiscover:
                // The flag is written before changeinstance is called, so it is already set when
                // that call runs.
                dismiss();
                c.finish();
                PlaceholderFragment.mShowingFullPOI = true;
                PlaceholderFragment.activity.changeinstance(801);
                break;
            default:
                break;
        }
    }
}
