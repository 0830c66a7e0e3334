package com.brirolio.caramaps.spotdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.AddSpotConfirmPage;
import com.brirolio.caramaps.utils.CustomFonts;

/**
 * First step after a spot is added: asks the user to rate it from 1 to 5. Yes stores the rate in
 * AddSpotConfirmPage.mRate (4 or more later triggers the in-app review) and opens CommentDialog
 * with it; No skips rating and comment, resets the rate and goes straight to PictureDialog.
 */
public class SpotRateDialog extends Dialog implements View.OnClickListener {


    public Activity c;
    public Dialog d;
    private Button mYes, mNo;
    private TextView Warningtitle, warningdes;
    private RatingBar mRatingBar;
    private String mAireId;


    public SpotRateDialog(Activity a, String mAireId) {
        super(a);
        this.c = a;
        this.mAireId = mAireId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spotrate_dialog);
        initViews();
        applyFonts();
    }

    private void initViews() {
        Warningtitle = (TextView) findViewById(R.id.Warningtitle);
        warningdes = (TextView) findViewById(R.id.warningdes);
        mRatingBar = (RatingBar) findViewById(R.id.spotrating);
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
                // Whole stars only (stepSize 1); 0 means nothing was chosen yet and is refused.
                int rate = Math.round(mRatingBar.getRating());
                if (rate < 1) {
                    Toast.makeText(c, R.string.spotrate_choose, Toast.LENGTH_SHORT).show();
                    return;
                }
                AddSpotConfirmPage.mRate = rate;
                dismiss();
                // The rate is sent together with the comment by CommentDialog.
                new CommentDialog(c, mAireId, rate).show();
                break;
            case R.id.No:
                AddSpotConfirmPage.mRate = 0;
                dismiss();
                new PictureDialog(c).show();
                break;
            default:
                break;
        }
    }
}
