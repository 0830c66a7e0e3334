/*
 * Shows a list of activities in a full-window dialog that slides in from the right. newInstance
 * packs an Activities object into the fragment arguments. onCreateDialog builds the bare window,
 * and onCreateView inflates the content, reads the activities back and binds their list to a
 * ListView through ListActivitiesAdapter. The back arrow closes the dialog by calling close(true).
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListActivitiesAdapter;
import com.brirolio.caramaps.objects.Activities;

public class DialogActivity extends BaseDialog implements View.OnClickListener {
    public final static String LOG_TAG = DialogActivity.class.getSimpleName();
    /**
     * Argument key shared by newInstance, which writes the Activities, and onCreateView, which
     * reads them.
     */
    private static String EXTRA_ACTIVITIES = "extra_activites";
    private ListActivitiesAdapter listActivity;
    private ListView listView;
    private ImageView actionBarBack;
    private RelativeLayout actionBarLayout;
    private TextView actionBarTitle;
    private Activities mActivities;

    /**
     * Create the dialog through this method: onCreateView reads the activities from the arguments
     * set here, and getArguments() is null otherwise.
     */
    public static DialogActivity newInstance(Activities activities) {
        DialogActivity fragment = new DialogActivity();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ACTIVITIES, activities);
        fragment.setArguments(args);
        // This close listener only logs the flag it receives.
        fragment.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean isTriggered) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + isTriggered);

            }
        });

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }


    /**
     * Builds a title-less Dialog on the host activity with an empty RelativeLayout as content and
     * a blue window background. It then passes the dialog to setDialogRight and gives it the
     * slide-right animation. The visible content is the view returned by onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout root = new RelativeLayout(mActivity);
        root.setLayoutParams(params);
        final Dialog dialog = new Dialog(mActivity);
        // Android requires the no-title feature to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        setDialogRight(mActivity, dialog);
        // ANIM
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the portrait_only resource flag is true the host activity is locked to portrait;
        // otherwise its orientation is left as it was.
        boolean allow_portrait = getResources().getBoolean(R.bool.portrait_only);
        if (allow_portrait) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View rootView = inflater.inflate(R.layout.fragment_activity, container);

        // Locate view
        actionBarLayout = (RelativeLayout) rootView
                .findViewById(R.id.dialog_activity_actionbar);
        actionBarLayout.setVisibility(View.VISIBLE);
        actionBarTitle = (TextView) rootView
                .findViewById(R.id.dialog_activity_actionbar_title);
        actionBarTitle.setText(getResources().getString(R.string.rsc_prf20));
        actionBarBack = (ImageView) rootView
                .findViewById(R.id.dialog_activity_actionbar_back);
        actionBarBack.setOnClickListener(this);

        TableRow row = (TableRow) rootView
                .findViewById(R.id.tableRow1);
        // The layout's tableRow1 is hidden, so only the action bar and the list are shown.
        row.setVisibility(View.GONE);
        // Reads the Activities given to newInstance; its listActivities field feeds the adapter.
        mActivities = getArguments().getParcelable(EXTRA_ACTIVITIES);
        listView = (ListView) rootView.findViewById(R.id.listAire);

        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));
        listActivity = new ListActivitiesAdapter(mActivity, mActivities.listActivities);
        listView.setAdapter(listActivity);
        listActivity.notifyDataSetChanged();

        return rootView;
    }

    /**
     * Only the back arrow is registered with this listener, and it closes the dialog with
     * close(true).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_activity_actionbar_back:
                close(true);
                break;
        }
    }

}
