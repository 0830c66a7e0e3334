/*
 * Confirmation dialog that, on continue, sends a request again for the user id given at
 * construction through SuggestionsAdapter.SendRequest, then dismisses. No thanks only dismisses.
 * onCreate inflates dialog_sendagain, routes both buttons to this listener and applies fonts after
 * the views are found.
 */
package com.brirolio.caramaps.geodialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geoadapters.SuggestionsAdapter;
import com.brirolio.caramaps.utils.CustomFonts;

public class SendAgainDialog extends Dialog implements View.OnClickListener {
    public Activity c;
    public Dialog d;
    private TextView mAddfrindtitle, mAddfriendDes;
    private Button mNoThanks, mContinue;
    /**
     * Stored unchanged from the constructor and used only when continue is tapped.
     */
    private String UserId;

    public SendAgainDialog(Activity a, String id) {
        super(a);
        c = a;
        UserId=id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature, which Android rejects once content is set.
        setContentView(R.layout.dialog_sendagain);
        initViews();
        applyFonts();
    }

    private void initViews() {
        mAddfrindtitle = (TextView) findViewById(R.id.addfriendtitle);
        mAddfriendDes = (TextView) findViewById(R.id.addfrienddes);
        mNoThanks = (Button) findViewById(R.id.buttonnothanks);
        mContinue = (Button) findViewById(R.id.buttoncontinue);
        mNoThanks.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }

    private void applyFonts() {
        mAddfrindtitle.setTypeface(CustomFonts.getNexaBold(c));
        mAddfriendDes.setTypeface(CustomFonts.getNexaRegular(c));
        mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
        mContinue.setTypeface(CustomFonts.getNexaBold(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttoncontinue:
                // The request is issued before dismiss, with the host activity c as context.
                SuggestionsAdapter.SendRequest(c,UserId);
                dismiss();
                break;
            case R.id.buttonnothanks:
                dismiss();
                break;
            default:
                break;
        }
    }
}
