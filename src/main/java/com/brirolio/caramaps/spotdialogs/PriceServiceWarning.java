/*
 * Confirms posting the paid services held in the static PaidServices.mPaidService list with no
 * price set. Yes closes the dialog and joins the ids of every service in that list into one
 * string. It hands that string, with the spot id and type from the constructor, to
 * PaidServices.postPaidService. No only closes the dialog.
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
import com.brirolio.caramaps.activities.PaidServices;
import com.brirolio.caramaps.addspotmodels.SelectedServices;
import com.brirolio.caramaps.utils.CustomFonts;

public class PriceServiceWarning extends Dialog implements View.OnClickListener {


    public Activity c;
    public Dialog d;
    private Button mYes, mNo;
    private TextView Warningtitle, warningdes;
    private String mAireId;
    private String mType;

    public PriceServiceWarning(Activity a, String mAireId, String mType) {
        super(a);
        this.c = a;
        this.mAireId = mAireId;
        this.mType = mType;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.priceservice_warning);
        initViews();
        applyFonts();

    }

    private void initViews() {
        Warningtitle = (TextView) findViewById(R.id.Warningtitle);
        warningdes = (TextView) findViewById(R.id.warningdes);
        mYes = (Button) findViewById(R.id.mYes);
        mNo = (Button) findViewById(R.id.No);
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
    }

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
                dismiss();
                // Builds ids as id|0 joined by commas, so ids 3 and 7 give "3|0,7|0". The first
                // entry has no leading comma because strSelectID is still null then.
                String strSelectID = null;
                // The list is read at click time, so services added or removed on the PaidServices
                // screen up to now are included.
                for (int i = 0; i < PaidServices.mPaidService.size(); i++) {
                    SelectedServices mService = PaidServices.mPaidService.get(i);
                    if (strSelectID == null) {
                        strSelectID = mService.getmId() + "|" + "0";
                    } else {
                        strSelectID = strSelectID + "," + mService.getmId() + "|" + "0";

                    }

                }
                // With an empty list the loop never runs, and strSelectID is passed on as null.
                PaidServices.postPaidService(c, mAireId, strSelectID, mType);
                break;
            case R.id.No:
                dismiss();
                break;
            default:
                break;
        }
    }


}
