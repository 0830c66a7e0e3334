/*
 * Asks whether the chosen services of a spot are paid. Yes goes on to the PaidServices screen with
 * the spot id, the service list and the type. No posts the selected service ids to the server at
 * once and, when that succeeds, moves to AddSpotConfirmPage. Either way the dialog dismisses
 * itself first, and the Activity passed to the constructor is finished when the next screen
 * starts.
 */
package com.brirolio.caramaps.spotdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.AddSpotConfirmPage;
import com.brirolio.caramaps.activities.PaidServices;
import com.brirolio.caramaps.addspotmodels.SelectedServices;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.AddSpotService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;

public class PriceDialog extends Dialog implements View.OnClickListener {


    public Activity c;
    public Dialog d;
    private Button mYes, mNo;
    private TextView Warningtitle, warningdes;
    private String mAireId;
    private String mType;
    /**
     * Selected service ids as one string, sent unchanged as the list argument of postServices.
     */
    private String strSelectedServices;
    /**
     * The service list handed to PaidServices. The constructor replaces this initial empty list
     * with the caller's list, so both refer to the same object.
     */
    private ArrayList<SelectedServices> mServicesData = new ArrayList<SelectedServices>();

    public PriceDialog(Activity a, String mSelectedServices, String mAireId, String mType, ArrayList<SelectedServices> mData) {
        super(a);
        mServicesData.clear();
        this.c = a;
        this.strSelectedServices = mSelectedServices;
        this.mAireId = mAireId;
        this.mType = mType;
        this.mServicesData = mData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prices_dialog);
        initViews();
        applyFonts();

    }

    private void initViews() {
        Warningtitle = (TextView) findViewById(R.id.Warningtitle);
        warningdes = (TextView) findViewById(R.id.warningdes);
        mYes = (Button) findViewById(R.id.mYes);
        mNo = (Button) findViewById(R.id.No);
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
    }

    private void applyFonts() {
        Warningtitle.setTypeface(CustomFonts.getNexaBold(c));
        warningdes.setTypeface(CustomFonts.getNexaRegular(c));
        mNo.setTypeface(CustomFonts.getNexaBold(c));
        mYes.setTypeface(CustomFonts.getNexaBold(c));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mYes:
                dismiss();
                // Passes the list held from the constructor, so any change the caller made to it
                // since is included.
                gotoPaidServices(c, mAireId, mServicesData);
                break;
            case R.id.No:
                dismiss();
                // mType goes in as the price id argument of postServices.
                sendServices(c, mAireId, strSelectedServices, mType);
                break;
            default:
                break;
        }
    }


    /**
     * mContext must be an Activity, because it is cast on success. That activity is finished after
     * AddSpotConfirmPage starts, so Back does not return to it. On failure the spinner is hidden
     * and a short message is shown; the dialog is already dismissed by then.
     */
    public void sendServices(final Context mContext, final String strAireId, String mIdList, String mIdPrice) {

        SpinnerManager.showSpinner(mContext, mContext.getResources().getString(R.string.loading));
        AddSpotService.postServices(strAireId, mIdList, mIdPrice,
                new HttpCallResponse() {

                    @Override
                    public void OnSuccess(Object data) {
                        SpinnerManager.hideSpinner(mContext);

                        Activity mActivity = (Activity) mContext;
                        Intent addspot_intent = new Intent(mContext, AddSpotConfirmPage.class);
                        addspot_intent.putExtra("spotid", strAireId);
                        mContext.startActivity(addspot_intent);
                        // overridePendingTransition has to follow startActivity directly to
                        // animate this switch.
                        mActivity.overridePendingTransition(R.anim.left_to_right,
                                R.anim.right_to_left);
                        ((Activity) mContext).finish();


                    }

                    @Override
                    public void OnFailure(int error) {

                        SpinnerManager.hideSpinner(mContext);
                        Toast.makeText(mContext, "Could not save the services. Please try again.",
                                Toast.LENGTH_LONG).show();

                    }
                });

    }

    /**
     * Opens PaidServices and finishes mcActivity, so Back from there does not return to it.
     */
    public void gotoPaidServices(Activity mcActivity, String mAireId, ArrayList<SelectedServices> mData) {

        Intent mOpenServices = new Intent(mcActivity, PaidServices.class);
        mOpenServices.putExtra("spotid", mAireId);
        // The list travels as a Serializable extra, so SelectedServices objects must be
        // serializable when the Intent is delivered.
        mOpenServices.putExtra("servicedata", mData);
        // The type is read from the field set in the constructor, not from this method's
        // arguments.
        mOpenServices.putExtra("mType", mType);
        mcActivity.startActivity(mOpenServices);
        mcActivity.finish();
        // Called right after finish, so the slide animations apply to leaving this Activity.
        mcActivity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }


}
