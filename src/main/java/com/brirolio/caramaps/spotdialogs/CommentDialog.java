/*
 * Collects a written comment for a spot together with a rating given to the constructor, sends it
 * with the phone's current position, then offers to add a picture. onCreate builds the views and
 * forces the soft keyboard open on the comment field. The Yes button validates and posts through
 * AddSpotService, while the No button skips posting. Both a successful post and No close this
 * dialog and show the PictureDialog created in the constructor, hiding the keyboard first.
 */
package com.brirolio.caramaps.spotdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.AddSpotService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.GPSTracker;

public class CommentDialog extends Dialog implements View.OnClickListener {


    public Activity c;
    public Dialog d;
    private Button mYes, mNo;
    private TextView Warningtitle, warningdes;
    private SharedPreferences mPreferences;
    /**
     * Built up front in the constructor so it can be shown right after this dialog is dismissed.
     */
    private PictureDialog mPictureDialog;
    private EditText mComment;
    private String mArieID;
    private int rate;


    public CommentDialog(Activity a, String mArieID, int rate) {
        super(a);
        this.c = a;
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(this.c);
        this.mPictureDialog = new PictureDialog(c);
        this.mArieID = mArieID;
        this.rate = rate;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_dialog);
        initViews();
        applyFonts();
        mComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why the
        // closing paths call hideKeyboardFrom.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void initViews() {


        Warningtitle = (TextView) findViewById(R.id.Warningtitle);
        warningdes = (TextView) findViewById(R.id.warningdes);
        mYes = (Button) findViewById(R.id.mYes);
        mNo = (Button) findViewById(R.id.No);
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
        mComment = (EditText) findViewById(R.id.etcomment);


    }

    private void applyFonts() {
        Warningtitle.setTypeface(CustomFonts.getNexaBold(c));
        warningdes.setTypeface(CustomFonts.getNexaRegular(c));
        mNo.setTypeface(CustomFonts.getNexaBold(c));
        mYes.setTypeface(CustomFonts.getNexaBold(c));
        mComment.setTypeface(CustomFonts.getNexaRegular(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mYes:
                String strComment = mComment.getText().toString();
                // Only a zero-length text is rejected. The dialog stays open with an error on the
                // field, and nothing is sent.
                if (strComment.isEmpty()) {
                    mComment.requestFocus();
                    mComment.setError(c.getString(R.string.error_field_required));
                    return;
                }

                // A new GPSTracker is made on each tap, and its coordinates are sent as decimal
                // strings, so 43.6 becomes "43.6".
                GPSTracker mGPSTracker = new GPSTracker(c);
                String lat = String.valueOf(mGPSTracker.getLatitude());
                String longe = String.valueOf(mGPSTracker.getLongitude());
                sendComment(c, mArieID, rate, strComment, lat, longe);

                break;
            case R.id.No:
                // The keyboard is hidden before dismiss while mComment still has a window token.
                // After dismiss the view is detached and the hide would have nothing to act on.
                hideKeyboardFrom(c, mComment);
                dismiss();
                mPictureDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void cancel() {
        // Back and outside touches end here; the keyboard is hidden while mComment is attached.
        if (mComment != null) {
            hideKeyboardFrom(c, mComment);
        }
        super.cancel();
    }


    private void sendComment(final Context mContext, final String strAireId, final int mRating, final String strComment, final String strLatitude, final String strlongitude) {

        SpinnerManager.showSpinner(mContext, mContext.getResources().getString(R.string.loading));

        AddSpotService.postComments(strAireId, mRating, strComment, strLatitude, strlongitude,
                new HttpCallResponse() {

                    @Override
                    public void OnSuccess(Object data) {
                        SpinnerManager.hideSpinner(mContext);

                        hideKeyboardFrom(mContext, mComment);
                        dismiss();
                        mPictureDialog.show();
                    }

                    // On failure only the spinner goes away. The dialog stays open with the text
                    // kept, so the user can press Yes again.
                    @Override
                    public void OnFailure(int error) {

                        SpinnerManager.hideSpinner(mContext);

                    }
                });

    }

    /**
     * Hides the keyboard tied to the window holding view. It works only while view is attached,
     * since its window token is used.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }
}
