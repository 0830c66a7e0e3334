/*
 * Presents a fixed information page in a title-less dialog fragment. A header takes its title from
 * a string resource and has a back image; below it, the fragment_caras layout holds four titles,
 * eight pairs of level lines, six buttons and twelve text lines. Nothing is filled in from data:
 * onCreateView only looks the views up and gives each one a bold or a regular custom font. The
 * back image is the only view given a click listener, and clicking it calls close(true).
 * newInstance attaches an empty arguments bundle and a close listener that only logs.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListActivitiesAdapter;
import com.brirolio.caramaps.objects.Activities;
import com.brirolio.caramaps.utils.CustomFonts;

public class WinCaraDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Tag used for the debug logs written by the close listener and by onResume.
     */
    public static final String LOG_TAG = DialogActivity.class.getSimpleName();
    private static String EXTRA_ACTIVITIES = "extra_activites";
    private static ListActivitiesAdapter listActivity;
    private RelativeLayout actionBarLayout;
    private TextView actionBarTitle;
    private ImageView actionBarBack;
    private ListView listView;
    private Activities mActivities;

    /**
     * Sets an empty bundle so the fragment carries arguments, although onCreateView reads none of
     * them.
     */
    public static WinCaraDialog newInstance() {

        WinCaraDialog f = new WinCaraDialog();

        Bundle args = new Bundle();
        f.setArguments(args);


        f.setCloseListener(new OnCloseDialogClickListener() {

            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
            }
        });

        return f;
    }


    @Override
    public void onResume() {
        // Beyond the base behaviour, resuming only writes a log line.
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same window setup as the web dialog: empty match-parent RelativeLayout content, no title
        // bar, a blue background, placement from setDialogRight and a slide-from-right animation.
        RelativeLayout mRoot = new RelativeLayout(mActivity);
        mRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRoot);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        setDialogRight(mActivity, mDialog);
        mDialog.getWindow().setWindowAnimations(
                R.style.dialog_animation_slide_right);
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // When the portrait_only resource is true, this locks the whole host activity to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout is inflated with container as its root, and the returned view is what every
        // lookup below searches.
        View v = inflater.inflate(R.layout.fragment_caras, container);
        actionBarLayout = (RelativeLayout) v
                .findViewById(R.id.dialog_activity_actionbar);
        // The header is made visible explicitly, whatever visibility the layout gives it.
        actionBarLayout.setVisibility(View.VISIBLE);
        actionBarTitle = (TextView) v
                .findViewById(R.id.dialog_activity_actionbar_title);
        // The header text comes from the rsc_cara0 string resource, so it follows the device
        // language like any other string resource.
        actionBarTitle.setText(getResources().getString(R.string.rsc_cara0));

        actionBarTitle.setTypeface(CustomFonts.getNexaRegular(mActivity));
        actionBarBack = (ImageView) v
                .findViewById(R.id.dialog_activity_actionbar_back);
        // This is the only click listener set in the dialog, and onClick handles only this id.
        actionBarBack.setOnClickListener(this);


        // Four titles are found in all: titre1 to titre3 here, and titre4 after the level lines.
        TextView titre1 = (TextView) v
                .findViewById(R.id.titre1);
        TextView titre2 = (TextView) v
                .findViewById(R.id.titre2);
        TextView titre3 = (TextView) v
                .findViewById(R.id.titre3);

        // Level views come in pairs, niv11/niv12 through niv81/niv82, which gives sixteen views
        // over eight levels. Each id must exist in the layout, or findViewById returns null and
        // the later setTypeface call throws a NullPointerException.
        TextView niv11 = (TextView) v
                .findViewById(R.id.niv11);
        TextView niv12 = (TextView) v
                .findViewById(R.id.niv12);

        TextView niv21 = (TextView) v
                .findViewById(R.id.niv21);
        TextView niv22 = (TextView) v
                .findViewById(R.id.niv22);

        TextView niv31 = (TextView) v
                .findViewById(R.id.niv31);
        TextView niv32 = (TextView) v
                .findViewById(R.id.niv32);


        TextView niv41 = (TextView) v
                .findViewById(R.id.niv41);
        TextView niv42 = (TextView) v
                .findViewById(R.id.niv42);

        TextView niv51 = (TextView) v
                .findViewById(R.id.niv51);
        TextView niv52 = (TextView) v
                .findViewById(R.id.niv52);

        TextView niv61 = (TextView) v
                .findViewById(R.id.niv61);
        TextView niv62 = (TextView) v
                .findViewById(R.id.niv62);

        TextView niv71 = (TextView) v
                .findViewById(R.id.niv71);
        TextView niv72 = (TextView) v
                .findViewById(R.id.niv72);
        TextView niv81 = (TextView) v
                .findViewById(R.id.niv81);
        TextView niv82 = (TextView) v
                .findViewById(R.id.niv82);


        TextView titre4 = (TextView) v
                .findViewById(R.id.titre4);

        // Buttons are numbered in two rows, 101 to 103 and 201 to 203, and none of them gets a
        // listener in this code.
        Button button101 = (Button) v
                .findViewById(R.id.button101);
        Button button102 = (Button) v
                .findViewById(R.id.button102);
        Button button103 = (Button) v
                .findViewById(R.id.button103);
        Button button201 = (Button) v
                .findViewById(R.id.button201);
        Button button202 = (Button) v
                .findViewById(R.id.button202);
        Button button203 = (Button) v
                .findViewById(R.id.button203);

        TextView tv101 = (TextView) v
                .findViewById(R.id.tv101);
        TextView tv102 = (TextView) v
                .findViewById(R.id.tv102);
        TextView tv103 = (TextView) v
                .findViewById(R.id.tv103);
        TextView tv104 = (TextView) v
                .findViewById(R.id.tv104);
        TextView tv105 = (TextView) v
                .findViewById(R.id.tv105);
        TextView tv106 = (TextView) v
                .findViewById(R.id.tv106);
        TextView tv107 = (TextView) v
                .findViewById(R.id.tv107);
        TextView tv108 = (TextView) v
                .findViewById(R.id.tv108);
        TextView tv109 = (TextView) v
                .findViewById(R.id.tv109);
        TextView tv110 = (TextView) v
                .findViewById(R.id.tv110);
        TextView tv111 = (TextView) v
                .findViewById(R.id.tv111);
        TextView tv112 = (TextView) v
                .findViewById(R.id.tv112);

        // The titles mix weights: titre1, titre3 and titre4 are bold, and titre2 is regular.
        titre1.setTypeface(CustomFonts.getNexaBold(mActivity));
        titre2.setTypeface(CustomFonts.getNexaRegular(mActivity));
        titre3.setTypeface(CustomFonts.getNexaBold(mActivity));
        titre4.setTypeface(CustomFonts.getNexaBold(mActivity));

        // All sixteen level views use the regular weight.
        niv11.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv12.setTypeface(CustomFonts.getNexaRegular(mActivity));

        niv21.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv22.setTypeface(CustomFonts.getNexaRegular(mActivity));

        niv31.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv32.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv41.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv42.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv51.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv52.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv61.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv62.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv71.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv72.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv81.setTypeface(CustomFonts.getNexaRegular(mActivity));
        niv82.setTypeface(CustomFonts.getNexaRegular(mActivity));
        // All six buttons take the bold weight.
        button101.setTypeface(CustomFonts.getNexaBold(mActivity));
        button102.setTypeface(CustomFonts.getNexaBold(mActivity));
        button103.setTypeface(CustomFonts.getNexaBold(mActivity));
        button201.setTypeface(CustomFonts.getNexaBold(mActivity));
        button202.setTypeface(CustomFonts.getNexaBold(mActivity));
        button203.setTypeface(CustomFonts.getNexaBold(mActivity));

        // All twelve text lines take the regular weight, and each call fetches the typeface
        // through CustomFonts with the activity as context.
        tv101.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv102.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv103.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv104.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv105.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv106.setTypeface(CustomFonts.getNexaRegular(mActivity));

        tv107.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv108.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv109.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv110.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv111.setTypeface(CustomFonts.getNexaRegular(mActivity));
        tv112.setTypeface(CustomFonts.getNexaRegular(mActivity));
        // The inflated view is returned as the fragment's content.
        return v;
    }

    @Override
    public void onClick(View v) {
        // Any other id falls to the default branch and is ignored.
        switch (v.getId()) {
            case R.id.dialog_activity_actionbar_back:
                close(true);
                break;


            default:
                break;
        }
    }
}
