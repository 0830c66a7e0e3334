/*
 * Shows a list of trips and adds one step to the trip the user taps. onCreate reads the trips and
 * the step from intent extras, keeps the step in a static field and binds the list to
 * ListVoyagesAdapter. Tapping an item calls the static addStepToTrip. It appends the step locally
 * and sends the update through Parser.updateTrip, and on success it shows a toast and closes the
 * activity through the static self reference.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.ListVoyagesAdapter;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.objects.Voyage;
import com.brirolio.caramaps.objects.Voyages;

import java.util.ArrayList;

public class ListVoyagesActivity extends AppCompatActivity implements View.OnClickListener{

    private final String LOG_TAG = ListVoyagesActivity.class.getSimpleName();

    public static final String EXTRA_VOYAGES = "extra_voyages";
    public static final String EXTRA_STEP_TO_ADD = "extra_step_to_add";


    private ArrayList<Voyage> mVoyageList;
    private Voyages mVoyages;

    /**
     * Holds the application context, so the toast in the update callback does not depend on this
     * activity still existing.
     */
    public static Context mContext;
    /**
     * Cleared in onDestroy so a late update callback skips finish on a destroyed activity.
     */
    public static AppCompatActivity self;
    private Location mLastLocation=null;

    private static Step mStep;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_trips);

        mContext = getApplicationContext();
        self = this;

        // getExtras must be non-null; both extras are read as Parcelables under the key constants
        // above.
        mVoyageList = getIntent().getExtras().getParcelableArrayList(EXTRA_VOYAGES);
        mStep = getIntent().getExtras().getParcelable(EXTRA_STEP_TO_ADD);

        ImageView back = (ImageView) findViewById(R.id.my_trip_actionbar_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.listTrips);

        final ListVoyagesAdapter adapter = new ListVoyagesAdapter(this, getBaseContext(), mVoyageList);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The position indexes straight into mVoyageList, because the same list backs the
                // adapter.
                Voyage selectedVoyage = mVoyageList.get(position);

                addStepToTrip(ListVoyagesActivity.this, selectedVoyage);
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this,"Mytravels Screen");
    }

    @Override
    public void onDestroy(){
        self = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public static void addStepToTrip(final Activity activity, final Voyage voyage){

        // Nothing happens when no step was passed, so the trip is neither changed nor sent.
        if (mStep == null)
            return;

        // The step is appended before the server call, so the local Voyage keeps it even if the
        // update fails.
        voyage.listStep.add(mStep);

        Parser.updateTrip(activity, voyage, mStep, new Parser.VolleyResponseListener() {

            @Override
            public void onResponse(boolean success) {

                // Only success gives feedback; a failed update shows nothing and leaves the screen
                // open.
                if (success){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.step_add_to_trip), Toast.LENGTH_SHORT).show();

                    if (self != null)
                        self.finish();
                }
            }
        });
    }

}
