/*
 * Shows a small title-less dialog that offers a presentation video. The layout is inflated in
 * onCreate, after which initViews binds the title, the description and the two buttons and
 * registers this dialog as their click listener. applyFonts runs after initViews because it styles
 * those same fields, which are null before that. The decline button only dismisses the dialog. The
 * accept button dismisses it, picks a video address from the user's language and opens it in a
 * WebViewDialog through the fragment manager held by PlaceholderFragment.activity.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class HelpDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Dialog d;
    private TextView mTitle;
    private TextView mDes;
    private Button mNoThanks;
    private Button mYes;
    private String mURL;

    /**
     * The Activity passed to the constructor; it is the Context for loading fonts and the
     * presentation string.
     */
    public Activity c;

    public HelpDialog(Activity a) {
        super(a);
        c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; once content is set the request
        // is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_dialog);

        initViews();
        applyFonts();
    }


    private void initViews() {
        mTitle= findViewById(R.id.title);
        mDes = findViewById(R.id.des);
        mNoThanks = findViewById(R.id.buttonnothanks);
        mYes = findViewById(R.id.buttonyes);
        
        mNoThanks.setOnClickListener(this);
        mYes.setOnClickListener(this);
    }

    private void applyFonts() {
        mTitle.setTypeface(CustomFonts.getNexaBold(c));
        mDes.setTypeface(CustomFonts.getNexaRegular(c));
        mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
        mYes.setTypeface(CustomFonts.getNexaBold(c));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonnothanks:
                dismiss();
                break;
            case R.id.buttonyes:
                dismiss();
                // Languages are compared ignoring case, so "ES" and "es" both pick the Spanish
                // video; any code other than es, it, fr or de falls to the last branch.
                if (MainActivity.getUserLang().equalsIgnoreCase("es")) {
                    mURL = "https://www.youtube.com/watch?v=PDRT7muHptw";
                } else if (MainActivity.getUserLang().equalsIgnoreCase("it")) {
                    mURL = "https://www.youtube.com/watch?v=B1MF8q4IolA";
                }
                else if (MainActivity.getUserLang().equalsIgnoreCase("fr")) {
                    mURL = "https://www.youtube.com/watch?v=nJsMnhL0EgY";
                }
                else if (MainActivity.getUserLang().equalsIgnoreCase("de")) {
                    mURL = "https://www.youtube.com/watch?v=W_v9whGUcq8";
                }
                else {
                    mURL = "https://www.youtube.com/watch?v=e5D1VFEiR10";
                }

                // The title is the presentation string resource, and the fragment manager comes
                // from the static PlaceholderFragment.activity, so that activity must be set
                // before this button is pressed.
                WebViewDialog.newInstance(mURL,c.getString(R.string.presentation)).show(PlaceholderFragment.activity.mFragmentManager, "");
                break;
            default:
                break;
        }
    }
}
