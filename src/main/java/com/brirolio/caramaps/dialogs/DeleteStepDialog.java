/*
 * Asks the user to confirm deleting one step of a trip. The refusal button only dismisses and
 * refreshes DialogMyTrip's shared list adapter. The confirm button dismisses, sends the trip and
 * step to Parser.updateTrip and, only if that call reports success, removes the step from
 * RecyclerListAdapter's static item list and refreshes the adapter.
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
import com.brirolio.caramaps.customcomponents.RecyclerListAdapter;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.objects.Voyage;
import com.brirolio.caramaps.utils.CustomFonts;

public class DeleteStepDialog extends Dialog implements
        android.view.View.OnClickListener {
    public Activity c;
    public Dialog d;
    private TextView mAddfrindtitle, mAddfriendDes;
    private Button mNoThanks, mContinue;
    private Voyage mVoyage;
    private Step currentStep;
    private int position;

    /**
     * The same step object is later removed from RecyclerListAdapter.mItems with List.remove,
     * which matches by equals, so it must equal an entry of that list.
     */
    public DeleteStepDialog(Activity a, Voyage voyage, Step currentStep, int position) {
        super(a);
        this.c = a;
        this.mVoyage = voyage;
        this.currentStep = currentStep;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delete_step);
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
            case  R.id.buttonnothanks:
                // The adapter is refreshed on refusal too, so the list redraws with the step still
                // in place.
                dismiss();
                DialogMyTrip.mRecyclerListAdapter.notifyDataSetChanged();
                break;
            case R.id.buttoncontinue:
                // Dismissing first hides the dialog while the request runs; the callback uses only
                // currentStep and static adapters, not this dialog's views.
                dismiss();
                // The local list changes only after updateTrip reports success, so a failed call
                // leaves the step shown.
                Parser.updateTrip(c, mVoyage, currentStep, new Parser.VolleyResponseListener() {
                    @Override
                    public void onResponse(boolean success) {
                        if(success) {
                            // Removes the step this dialog was built for, then tells the shared
                            // adapter the data changed, if the trip dialog is still open.
                            RecyclerListAdapter.mItems.remove(currentStep);
                            if (DialogMyTrip.mRecyclerListAdapter != null)
                                DialogMyTrip.mRecyclerListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;


        }

    }
}
