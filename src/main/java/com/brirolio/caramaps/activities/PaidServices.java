/*
 * Shows a list of paid services received from the previous screen and, for type "2", puts four
 * fixed price entries at the top of that list. Continue encodes every listed service into one
 * comma-separated string and posts it with the spot id and type through AddSpotService. Success
 * opens AddSpotConfirmPage for the same spot and closes this screen. The spot id, type and both
 * lists are static, so they are shared with other code that reads PaidServices directly.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapters.PaidServiceAdapter;
import com.brirolio.caramaps.addspotmodels.SelectedServices;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.AddSpotService;
import com.brirolio.caramaps.spotdialogs.PriceServiceWarning;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;

public class PaidServices extends Activity {

    public static String AireId;
    public static ArrayList<SelectedServices> mPaidService;
    private PaidServiceAdapter mAdapter;
    private ListView mListView;
    public static String mType;
    private LinearLayout mActionBar;
    private TextView mTitle, mBackLabel;
    private TextView labels;
    private Button mContinue;
    /**
     * Continue posts only when this list is non-empty; otherwise it shows the PriceServiceWarning
     * dialog.
     */
    public static ArrayList<SelectedServices> mSelectedPaidService;
    public String Services = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.paid_services);
        initViews();
        applyFonts();
        mPaidService = new ArrayList<SelectedServices>();
        mSelectedPaidService = new ArrayList<SelectedServices>();

        // Replaces the list just created with the one passed under "servicedata", so the adapter
        // and the encoding loop both work on the incoming list.
        mPaidService = (ArrayList<SelectedServices>) getIntent().getSerializableExtra("servicedata");// Get the Previous Page Data
        mType = getIntent().getStringExtra("mType");

        mAdapter = new PaidServiceAdapter(this, mPaidService);
        mListView.setAdapter(mAdapter);
        AireId = getIntent().getStringExtra("spotid");

        // mType must be present in the intent extras, because equalsIgnoreCase is called on it
        // directly.
        if (mType.equalsIgnoreCase("2")) {
            prepareAditionalServices();
        }

    }

    private void initViews() {
        mActionBar = (LinearLayout) findViewById(R.id.addspotactionbar);
        mBackLabel = (TextView) findViewById(R.id.backlabel);
        mTitle = (TextView) findViewById(R.id.actionbar_title);
        labels = (TextView) findViewById(R.id.labels);
        mContinue = (Button) findViewById(R.id.AddSpotDetailsContinueBtn);
        mListView = (ListView) findViewById(R.id.paidservices);
        mContinue.setOnClickListener(onClickListener);
        mActionBar.setOnClickListener(onClickListener);
    }

    private void applyFonts() {
        mTitle.setTypeface(CustomFonts.getNexaBold(this));
        mContinue.setTypeface(CustomFonts.getNexaBold(this));
        mBackLabel.setTypeface(CustomFonts.getNexaBold(this));
        labels.setTypeface(CustomFonts.getNexaBold(this));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.addspotactionbar:
                    finish();
                    break;
                case R.id.AddSpotDetailsContinueBtn:
                    if (mSelectedPaidService.size() > 0) {

                        Services = null;
                        // Each service becomes "id|1|price" when it has a non-empty price and
                        // "id|0" otherwise, joined with commas. For example, 1320 priced "12"
                        // followed by 1326 with no price yields "1320|1|12,1326|0". Services is
                        // reset to null first so each press builds the string from scratch.
                        for (int i = 0; i < mPaidService.size(); i++) {
                            SelectedServices service = mPaidService.get(i);
                            if (service.getPrice() != null && !service.getPrice().equals("")) {
                                if (Services == null) {
                                    Services = service.getmId() + "|1" + "|" + service.getPrice();
                                } else {
                                    Services = Services + "," + service.getmId() + "|1" + "|" + service.getPrice();
                                }
                            } else {
                                if (Services == null) {
                                    Services = service.getmId() + "|0";
                                } else {
                                    Services = Services + "," + service.getmId() + "|0";
                                }
                            }
                        }
                        postPaidService(PaidServices.this, AireId, Services, mType);
                    } else {
                        new PriceServiceWarning(PaidServices.this, AireId, mType).show();
                    }
                    break;

            }
        }
    };

    /**
     * Inserts at positions 0 to 3, so these four entries come first in this order, ahead of the
     * passed services. Their prices start empty and encode as "id|0" unless a price is set later.
     */
    private void prepareAditionalServices() {
        SelectedServices camping=new SelectedServices();
        camping.setmName(getString(R.string.Price1motorhome2persons));
        camping.setmId("1320");
        camping.setPrice("");
        mPaidService.add(0,camping);

        SelectedServices hotel=new SelectedServices();
        hotel.setmName(getString(R.string.Price1caravan2persons));
        hotel.setmId("1326");
        hotel.setPrice("");
        mPaidService.add(1,hotel);

        SelectedServices messagerie=new SelectedServices();
        messagerie.setmName(getString(R.string.Price1person));
        messagerie.setmId("1319");
        messagerie.setPrice("");
        mPaidService.add(2,messagerie);

        SelectedServices vignette=new SelectedServices();
        vignette.setmName(getString(R.string.Price1kid));
        vignette.setmId("1317");
        vignette.setPrice("");
        mPaidService.add(3,vignette);
    }

    /**
     * The context must be an Activity, since the success path casts it to one. A spinner covers
     * the upload.
     */
    public static void postPaidService(final Context mContext, final String mAireId, final String mPaidServiceSring, final String mType) {
        SpinnerManager.showSpinner(mContext,mContext.getResources().getString(R.string.loading));
        AddSpotService.postPaidServices(mAireId, mPaidServiceSring, mType, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object response) {
                SpinnerManager.hideSpinner(mContext);
                Activity mActivity = (Activity) mContext;
                Intent mAddSpotDetailsPageIntent = new Intent(mContext, AddSpotConfirmPage.class);
                mAddSpotDetailsPageIntent.putExtra("spotid", mAireId);
                mContext.startActivity(mAddSpotDetailsPageIntent);
                // Applies the custom slide animation to the transition into the confirm page.
                mActivity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                ((Activity) mContext).finish();
            }

            @Override
            public void OnFailure(int status) {
                // On failure only the spinner is hidden, leaving the user on this screen to press
                // Continue again.
                SpinnerManager.hideSpinner(mContext);

            }
        });
    }

}
