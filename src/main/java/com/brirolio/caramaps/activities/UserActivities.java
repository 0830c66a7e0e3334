/*
 * Shows a user's activities in a list. onCreate stores the "ChatUser" extra in the static
 * mChatUser, then asks Parser for that user's activities by numeric id. The callback fills the
 * ListView through ListActivitiesAdapter only when the reply contains entries.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListActivitiesAdapter;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.objects.Activities;

public class UserActivities extends Activity {

    private Bundle mBundle;
    /**
     * Static, so it keeps its value between launches. If an intent has no extras, the user from
     * the previous launch is shown; if it was never set, getUserActivities throws.
     */
    public static User mChatUser;
    private ListView listView;
    private LinearLayout mLayoutBack;
    private ListActivitiesAdapter listActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Enable only portrait mode where the portrait_only resource is set
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_useractivity);
        listView = (ListView) findViewById(R.id.listAire);
        mLayoutBack = (LinearLayout) findViewById(R.id.activitesLayoutBack);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mChatUser = (User) getIntent().getSerializableExtra("ChatUser");
        }
        getUserActivities();
//Adding on component click listener
        mLayoutBack.setOnClickListener(onClickListener);
    }

    private void getUserActivities() {
        // The user id string must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        Parser.getActivitiesById(this, Integer.parseInt(mChatUser.getUserid()), new Parser.VolleyActivityResponseListener() {
            @Override
            public void onResponse(Activities activities) {
                // An empty result leaves the list without an adapter, so nothing is shown.
                if (activities.listActivities.size() > 0) {
                    listActivity = new ListActivitiesAdapter(
                            UserActivities.this,
                            activities.listActivities);
                    listView.setAdapter(listActivity);
                    listActivity.notifyDataSetChanged();
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activitesLayoutBack:
                    finish();
                    break;
            }
        }
    };
}
