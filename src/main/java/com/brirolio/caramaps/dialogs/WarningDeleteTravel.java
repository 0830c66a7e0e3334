/*
 * Confirmation dialog for deleting the trip at a given index in ListTripsAdapter.mTrips.trip.
 * Continue dismisses the dialog and asks Parser.removeTrip to delete that trip's idTrip. Only when
 * the call reports success is the item removed from PlaceholderFragment.mTripsAdapter. "No thanks"
 * dismisses the dialog and calls closeAllItems on the same adapter.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListTripsAdapter;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

public class WarningDeleteTravel extends Dialog implements
        View.OnClickListener {

    public Activity c;
    public Dialog d;
    private TextView mAddfrindtitle, mAddfriendDes;
    private Button mNoThanks, mContinue;
    /**
     * Index into ListTripsAdapter.mTrips.trip. It is read both when the request is sent and again
     * when the response arrives.
     */
    private int position;

    public WarningDeleteTravel(Activity c, int position) {
        super(c);
        this.c = c;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.warning_delete_travel);

        initViews();
        applyFonts();
    }

    private void initViews() {
        this.mAddfrindtitle = (TextView) findViewById(R.id.addfriendtitle);
        this.mAddfriendDes = (TextView) findViewById(R.id.addfrienddes);
        this.mNoThanks = (Button) findViewById(R.id.buttonnothanks);
        this.mContinue = (Button) findViewById(R.id.buttoncontinue);
        mNoThanks.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }

    private void applyFonts() {
        this.mAddfrindtitle.setTypeface(CustomFonts.getNexaBold(c));
        this.mAddfriendDes.setTypeface(CustomFonts.getNexaRegular(c));
        this.mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
        this.mContinue.setTypeface(CustomFonts.getNexaBold(c));
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered in initViews, so the default case is not reached by
        // any click wired in this dialog.
        switch (v.getId()) {
            case R.id.buttoncontinue:
                dismiss();
                Parser.removeTrip(c, ListTripsAdapter.mTrips.trip[position].idTrip, new Parser.VolleyResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess) {
                        if (isSuccess) {
                            // The id is looked up again at the same index when the response
                            // arrives, and that value is what gets removed from the adapter. A
                            // failed response leaves the list unchanged.
                            int id = ListTripsAdapter.mTrips.trip[position].idTrip;
                            PlaceholderFragment.mTripsAdapter.removeItem(id);
                        }
                    }
                });
                break;
            case R.id.buttonnothanks:
                dismiss();
                PlaceholderFragment.mTripsAdapter.closeAllItems();
                break;
            default:
                break;
        }
    }
}
