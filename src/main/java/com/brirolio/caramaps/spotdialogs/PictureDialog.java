/*
 * Asks whether to add a picture, and is the dialog CommentDialog shows once its step ends. Yes
 * closes the dialog and opens AddSpotConfirmPage's photo options for the Activity given to the
 * constructor, while No only closes it.
 */
package com.brirolio.caramaps.spotdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.AddSpotConfirmPage;
import com.brirolio.caramaps.utils.CustomFonts;

public class PictureDialog extends Dialog implements View.OnClickListener {


    public Activity c;
    public Dialog d;
    private Button mYes, mNo;
    private TextView Warningtitle, warningdes;
    private SharedPreferences mPreferences;


    public PictureDialog(Activity a) {
        super(a);
        this.c = a;
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(this.c);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this stays above
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Here the ids Warningtitle, warningdes, mYes and No must exist in it.
        setContentView(R.layout.picture_dialog);
        initViews();
        applyFonts();

    }

    private void initViews() {


        Warningtitle = (TextView) findViewById(R.id.Warningtitle);
        warningdes = (TextView) findViewById(R.id.warningdes);
        mYes = (Button) findViewById(R.id.mYes);
        mNo = (Button) findViewById(R.id.No);
        // Both buttons route to this dialog's onClick, which switches on their view ids.
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);


    }

    /**
     * All four views must have been found in initViews, so this runs after it.
     */
    private void applyFonts() {
        Warningtitle.setTypeface(CustomFonts.getNexaBold(c));
        warningdes.setTypeface(CustomFonts.getNexaRegular(c));
        mNo.setTypeface(CustomFonts.getNexaBold(c));
        mYes.setTypeface(CustomFonts.getNexaBold(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mYes:
                // Dismissed first so the photo options appear without this dialog above them.
                dismiss();

                AddSpotConfirmPage.openPhotoOptions(c);
                break;
            case R.id.No:
                dismiss();
                break;
            default:
                break;
        }
    }


}
