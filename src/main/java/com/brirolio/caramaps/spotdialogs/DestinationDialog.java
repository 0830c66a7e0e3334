/*
 * Shows a two-button dialog over the Activity given to the constructor, asking whether to add a
 * picture. Choosing to add one closes the dialog and opens AddSpotConfirmPage's photo options for
 * that same Activity. Choosing later only closes it.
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

/**
 * Offers to add a picture now or later. It uses the destination_dialog layout and looks up the ids
 * title, des, later and addpic. If any of these is missing from the layout, findViewById returns
 * null and applyFonts throws.
 */
public class DestinationDialog extends Dialog implements View.OnClickListener {


    /**
     * The owning Activity, used for the fonts and as the target of the photo options.
     */
    public Activity c;
    public Dialog d;
    private Button mLater, mAddpicture;
    private TextView mTitle, mDes;
    private SharedPreferences mPreferences;


    public DestinationDialog(Activity a) {
        super(a);
        this.c = a;
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(this.c);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.destination_dialog);
        initViews();
        applyFonts();

    }

    private void initViews() {


        mTitle = (TextView) findViewById(R.id.title);
        mDes = (TextView) findViewById(R.id.des);

        mLater = (Button) findViewById(R.id.later);
        mAddpicture = (Button) findViewById(R.id.addpic);

        // Both buttons share this dialog's onClick, which tells them apart by view id.
        mLater.setOnClickListener(this);
        mAddpicture.setOnClickListener(this);


    }

    private void applyFonts() {
        mTitle.setTypeface(CustomFonts.getNexaBold(c));
        mDes.setTypeface(CustomFonts.getNexaRegular(c));
        mLater.setTypeface(CustomFonts.getNexaBold(c));
        mAddpicture.setTypeface(CustomFonts.getNexaBold(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addpic:
                // The dialog is dismissed first, so the photo options open with it already gone.
                // The Activity c receives them.
                dismiss();

                AddSpotConfirmPage.openPhotoOptions(c);
                break;
            case R.id.later:
                dismiss();

                break;

            default:
                break;
        }
    }


}
