/*
 * Presents an information menu in a dialog that slides in from the right; each entry leads to a
 * web page, a video, a tutorial screen or a promo-code dialog. newInstance builds the fragment
 * with empty arguments and a close listener that only logs. onCreateDialog supplies the window: no
 * title, blue background, placement by setDialogRight and a slide animation. onCreateView inflates
 * the informations layout, sets fonts and registers this fragment on the action bar and six menu
 * entries. onClick routes by view id, and each web entry builds an address and shows a
 * WebViewDialog through PlaceholderFragment.activity's fragment manager.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.TutorialPage;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class InformationsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Log tag used by onResume and the close listener; its text is DialogActivity's simple class
     * name.
     */
    public static final String LOG_TAG = DialogActivity.class.getSimpleName();
    private LinearLayout actionBarLayout;
    private TextView back;
    private TextView Presentation;
    private TextView Tutorials;
    private TextView Help;
    private TextView Legals;
    private TextView Promotional;
    private TextView CaramapsLink;
    private TextView rateapp;
    /**
     * Address built by the latest click in onClick, just before it is handed to WebViewDialog.
     */
    private String mURL;


    public static InformationsDialog newInstance() {

        Bundle parameters = new Bundle();

        InformationsDialog dialog = new InformationsDialog();
        dialog.setArguments(parameters);
        // The listener attached here only writes resultOk to the debug log.
        dialog.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A placeholder root that fills the parent; in a DialogFragment the view returned by
        // onCreateView later becomes the dialog's content.
        RelativeLayout mainLayout = new RelativeLayout(mActivity);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // We create a dialog
        Dialog dialog = new Dialog(mActivity);

        //Some  style to have no title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(mainLayout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));

        // Window placement is delegated to BaseDialog's setDialogRight, and the slide-right
        // animation set next matches that side.
        setDialogRight(mActivity, dialog);

        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // When the portrait_only boolean resource is true, the host activity is locked to portrait
        // each time this view is created.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View view = inflater.inflate(R.layout.informations, container);

        actionBarLayout = view.findViewById(R.id.action_bar_layout);
        // Tapping anywhere on the action bar closes the dialog through close(true).
        actionBarLayout.setOnClickListener(this);
        TextView mHeader = view.findViewById(R.id.lblinfoheader);
        TextView mInfo = view.findViewById(R.id.lblinfo);
        back= view.findViewById(R.id.lablback);
        Presentation =view.findViewById(R.id.Presentation);
        Tutorials=view.findViewById(R.id.Tutorials);
        Help=view.findViewById(R.id.Help);
        rateapp=view.findViewById(R.id.rateapp);
        Legals=view.findViewById(R.id.Legals);
        Promotional=view.findViewById(R.id.Promotional);
        CaramapsLink=view.findViewById(R.id.caramapslink);


        back.setTypeface(CustomFonts.getNexaRegular(mActivity));
        Presentation.setTypeface(CustomFonts.getNexaRegular(mActivity));
        Tutorials.setTypeface(CustomFonts.getNexaRegular(mActivity));
        Help.setTypeface(CustomFonts.getNexaRegular(mActivity));
        rateapp.setTypeface(CustomFonts.getNexaRegular(mActivity));
        Legals.setTypeface(CustomFonts.getNexaRegular(mActivity));
        Promotional.setTypeface(CustomFonts.getNexaRegular(mActivity));
        CaramapsLink.setTypeface(CustomFonts.getNexaBold(mActivity));
        mHeader.setTypeface(CustomFonts.getNexaRegular(mActivity));
        mInfo.setTypeface(CustomFonts.getNexaBold(mActivity));



        // back and CaramapsLink are only styled and never registered, so onClick never sees their
        // ids.
        Presentation.setOnClickListener(this);
        Help.setOnClickListener(this);
        rateapp.setOnClickListener(this);
        Legals.setOnClickListener(this);
        Promotional.setOnClickListener(this);
        Tutorials.setOnClickListener(this);
        return view;
    }

    // Click Event
    @Override
    public void onClick(View v) {
        // Only registered ids reach this switch; there is no default branch, so any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.action_bar_layout:
                close(true);
                break;
            case R.id.Help:
                // The address is api_url followed by "hc/" and the language code; for example, an
                // api_url ending in a slash with lang "fr" gives ...hc/fr. Here the language comes
                // from MainActivity.getUserLang, while Presentation and Legals read
                // PlaceholderFragment.activity.user.lang.
                mURL = getString(R.string.api_url) + "hc/"+MainActivity.getUserLang();
               WebViewDialog.newInstance(mURL, Help.getText().toString()).show(PlaceholderFragment.activity.mFragmentManager, "");
                Log.e("url",""+mURL);
                break;
            case R.id.rateapp:
                mURL="https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=fr";
                // The store page opens inside the in-app web view rather than through an Intent,
                // and the entry's own label becomes the title.
                WebViewDialog.newInstance(mURL, rateapp.getText().toString()).show(PlaceholderFragment.activity.mFragmentManager, "");
                break;
            case R.id.Presentation:
                // surement youtube
                if (PlaceholderFragment.activity.user.lang.equalsIgnoreCase("es")) {
                    mURL = "https://www.youtube.com/watch?v=PDRT7muHptw";
                } else if (PlaceholderFragment.activity.user.lang.equalsIgnoreCase("it")) {
                    mURL = "https://www.youtube.com/watch?v=B1MF8q4IolA";
                }
                else if (PlaceholderFragment.activity.user.lang.equalsIgnoreCase("fr")) {
                    mURL = "https://www.youtube.com/watch?v=nJsMnhL0EgY";
                }
                else if (PlaceholderFragment.activity.user.lang.equalsIgnoreCase("de")) {
                    mURL = "https://www.youtube.com/watch?v=W_v9whGUcq8";
                }
                else {
                    mURL = "https://www.youtube.com/watch?v=e5D1VFEiR10";
                }

                WebViewDialog.newInstance(mURL, Presentation.getText().toString()).show(PlaceholderFragment.activity.mFragmentManager,"");
                break;
            case R.id.Tutorials:
                // Tutorials is the only entry that starts a new activity, TutorialPage, with
                // left_to_right as its enter animation.
                startActivity(new Intent(mActivity, TutorialPage.class));
                mActivity.overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                break;
            case R.id.Legals:
                // The language is passed as a query parameter; for example, lang "de" gives
                // api_url + "mobile_legals/?lang=de".
                mURL = getString(R.string.api_url) + "mobile_legals/?lang="+ PlaceholderFragment.activity.user.lang;
                WebViewDialog.newInstance(mURL,Legals.getText().toString()).show(PlaceholderFragment.activity.mFragmentManager, "");
                break;
            case R.id.Promotional:
                // The promo-code dialog is built with the activity and shown directly, not through
                // the fragment manager.
                new DialogPromoCode(mActivity).show();
                break;
        }
    }
}
