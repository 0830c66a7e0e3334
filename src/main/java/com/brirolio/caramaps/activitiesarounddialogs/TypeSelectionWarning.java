/*
 * A no-title dialog that shows a warning title and description from its layout and styles them
 * with the app's fonts. The dialog is its own button listener and closes when its single button is
 * pressed.
 */
package com.brirolio.caramaps.activitiesarounddialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

public class TypeSelectionWarning extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Context handed to the font helper in applyFonts.
     */
    public Activity activity;
    public Dialog dialog;
    private Button mYes;
    private TextView Warningtitle;
    private TextView warningdes;


    public TypeSelectionWarning(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_type_selection_warning);
        // initViews comes first because applyFonts dereferences the views it assigns.
        initViews();
        applyFonts();
    }

    private void initViews(){
        Warningtitle=findViewById(R.id.Warningtitle);
        warningdes=findViewById(R.id.warningdes);
        mYes=findViewById(R.id.mYes);
        mYes.setOnClickListener(this);
    }
    private void applyFonts(){
        Warningtitle.setTypeface(CustomFonts.getNexaBold(activity));
        warningdes.setTypeface(CustomFonts.getNexaRegular(activity));
        mYes.setTypeface(CustomFonts.getNexaBold(activity));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mYes:
            dismiss();
            break;
    }
    }
}
