/*
 * Shows a one-button notice built from the select_service_warning layout. Its button only
 * dismisses the dialog, and nothing else is started or sent.
 */
package com.brirolio.caramaps.spotdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

public class SelectServiceDialog extends Dialog implements View.OnClickListener {


    public Activity c;
    public Dialog d;
    private Button mYes;
    private TextView Warningtitle, warningdes;

    public SelectServiceDialog(Activity a) {
        super(a);
        this.c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, the only point at which Android accepts window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must provide Warningtitle, warningdes and mYes. A missing id leaves a null
        // view, and initViews or applyFonts throws.
        setContentView(R.layout.select_service_warning);
        initViews();
        applyFonts();

    }

    private void initViews() {
        Warningtitle = (TextView) findViewById(R.id.Warningtitle);
        warningdes = (TextView) findViewById(R.id.warningdes);
        mYes = (Button) findViewById(R.id.mYes);
        mYes.setOnClickListener(this);
    }

    private void applyFonts() {
        Warningtitle.setTypeface(CustomFonts.getNexaBold(c));
        warningdes.setTypeface(CustomFonts.getNexaRegular(c));
        mYes.setTypeface(CustomFonts.getNexaBold(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mYes:
                // Back and touches outside are handled by Dialog itself, and this button is the
                // only view wired to onClick.
                dismiss();
                break;

            default:
                break;
        }
    }


}
