/*
 * Lets the user either add the place held in the static DialogCardInfoPOI.mAire as a waypoint or
 * start a new trip to it. The constructor loads the default shared preferences. onCreate inflates
 * the layout, then initViews binds the views and listeners before applyFonts styles them. Both
 * buttons read mAire, so it must be non-null when they are clicked. Adding a step stores the place
 * under waylat/waylng, sets MainActivity.hasWaypoint and starts CaraMapsNavigation toward the
 * destination saved under destilat, destilng, desAireId and destiName; a new trip opens
 * NavigationPoint for the place itself.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.CaraMapsNavigation;
import com.brirolio.caramaps.activities.NavigationPoint;
import com.brirolio.caramaps.utils.CustomFonts;

public class NaviAddStepDialog extends Dialog implements
        android.view.View.OnClickListener {


    /**
     * Default shared preferences, also holding the destination keys that onClick reads back.
     */
    private SharedPreferences mPreferences;

    public Dialog d;
    private TextView mAddfrindtitle;
    private TextView mAddfriendDes;
    private Button mButtonaddstep;
    private Button mButtonnewtravel;

    public Activity c;

    public NaviAddStepDialog(Activity a) {
        super(a);
        c = a;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(c);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navi_add_step_dialog);

        initViews();
        applyFonts();
    }


    private void initViews() {
        mAddfrindtitle = findViewById(R.id.addfriendtitle);
        mAddfriendDes = findViewById(R.id.addfrienddes);
        mButtonaddstep = findViewById(R.id.buttonaddstep);
        mButtonnewtravel = findViewById(R.id.buttonnewtravel);

        mButtonnewtravel.setOnClickListener(this);
        mButtonaddstep.setOnClickListener(this);
    }

    private void applyFonts() {
        mAddfrindtitle.setTypeface(CustomFonts.getNexaBold(c));
        mAddfriendDes.setTypeface(CustomFonts.getNexaRegular(c));
        mButtonaddstep.setTypeface(CustomFonts.getNexaBold(c));
        mButtonnewtravel.setTypeface(CustomFonts.getNexaBold(c));
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.buttonaddstep:
            // navigation lance
            MainActivity.hasWaypoint = true;
            // Coordinates are stored as strings, for example 45.5 becomes "45.5"; commit writes
            // synchronously, so they are saved before CaraMapsNavigation is started.
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("waylat", String.valueOf(DialogCardInfoPOI.mAire.lat));
            editor.putString("waylng", String.valueOf(DialogCardInfoPOI.mAire.lng));
            editor.commit();
            dismiss();
            // Intent view
            i = new Intent(c, CaraMapsNavigation.class);
            // Each extra comes from a saved destination key; a missing key yields an empty string,
            // not null.
            i.putExtra(
                    "lat",
                    mPreferences.getString("destilat", ""));
            i.putExtra(
                    "lng",
                    mPreferences.getString("destilng", ""));
            i.putExtra("aireId", mPreferences.getString("desAireId", ""));
            i.putExtra("name", mPreferences.getString("destiName", ""));
            // If CaraMapsNavigation is already in the task, the activities above it are closed
            // instead of a second copy being stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            c.startActivity(i);
            break;
            case R.id.buttonnewtravel:
                dismiss();
                Intent intent = new Intent(c, NavigationPoint.class);
                // lat, lng and type are converted to strings, while name and aireId go in as their
                // field types.
                intent.putExtra("lat", String.valueOf(DialogCardInfoPOI.mAire.lat));
                intent.putExtra("lng", String.valueOf(DialogCardInfoPOI.mAire.lng));
                intent.putExtra("type", String.valueOf(DialogCardInfoPOI.mAire.idType));
                intent.putExtra("name", DialogCardInfoPOI.mAire.name);
                intent.putExtra("aireId", DialogCardInfoPOI.mAire.idAire);
                intent.putExtra("name", DialogCardInfoPOI.mAire.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                c.startActivity(intent);
                // The new-trip path adds a left_to_right enter animation, which the add-step path
                // does not.
                c.overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
            break;
            default:
                break;
        }
    }
}
